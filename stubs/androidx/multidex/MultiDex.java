/*
 * Stand-in for androidx.multidex.MultiDex (an AAR, not served here).
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Does nothing: the app runs from one dex (here, one class path), so there are no secondary
     * dex files to load.
     */
    public static void install(Context context) {
    }
}
