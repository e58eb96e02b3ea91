/*
 * Stand-in for androidx.multidex.MultiDexApplication (an AAR, not served here). The classes here
 * are in one class path, not split over several dex files, so there is nothing to install.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
