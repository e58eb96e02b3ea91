/*
 * Checks three settings calls the native game makes. clearCache clears the app's user data, and
 * crashlyticsLog forwards its text to Crashlytics. setJavaLogFlagEnable switches logging and also
 * stores the flag, so the next Application.onCreate turns logging back on.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortarix.global_module.Logger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** GUIDE job 7: clear cache, crashlytics log and the logging flag, kept for the next start. */
public class SettingsTest extends AppTestBase {

    @Test
    public void clearCacheCrashlyticsLogAndPersistedLoggingFlag() {
        startActivity();
        BubbleShooterOriginal.clearCache();
        assertTrue(shadowOf(activity.getApplicationContext().getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
        BubbleShooterOriginal.crashlyticsLog("level 12 started");
        assertTrue(FirebaseCrashlytics.getInstance().getLogs().contains("level 12 started"));

        BubbleShooterOriginal.setJavaLogFlagEnable(true);
        assertTrue(Logger.isLoggingEnabled());
        Logger.setJavaLogFlagEnable(false); // a new process
        assertFalse(Logger.isLoggingEnabled());
        // Calling onCreate again acts as a new start. Logging comes back on from the stored flag,
        // not from the in-memory value set false above.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Logger.isLoggingEnabled());
    }
}
