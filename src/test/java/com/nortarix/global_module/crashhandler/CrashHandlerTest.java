/*
 * Runs CarnivalApplication.onCreate by hand and checks what it sets up: the preferences, the
 * logging flag from storage, the AppsFlyer instance and a default uncaught exception handler. A
 * crash sent to that handler must relaunch BubbleShooterOriginal in a fresh task and record the
 * exception in Crashlytics. It must also pass the exception on to the handler that was installed
 * before. The previous handlers are restored in finally so later tests keep their own.
 */
package com.nortarix.global_module.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bubbles.offline.analytics.AppsFlyerAnalytics;
import bubbles.offline.main.AppTestBase;
import bubbles.offline.main.BubbleShooterOriginal;
import bubbles.offline.main.CarnivalApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** GUIDE job 1: the application start: preferences, logging flag, crash handler and analytics. */
public class CrashHandlerTest extends AppTestBase {

    @Test
    public void applicationStartSetsUpPreferencesLoggingAnalyticsAndCrashHandler() throws Exception {
        CarnivalApplication app = (CarnivalApplication) RuntimeEnvironment.getApplication();
        // undo what this process's earlier application starts left behind
        setStatic(SharedPreferncesManager.class, "sPreferences", null);
        // Logging is switched on first, so the assert below proves onCreate turns it off when no
        // flag is stored.
        Logger.setJavaLogFlagEnable(true);
        // Cleared so the assertSame shows onCreate assigned the analytics instance itself.
        app._AppsFlyerAnalytics = null;
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // mPreviousHandler is private, so it is read by reflection. The finally block can then
        // restore whatever the singleton chained to before.
        Field previous = CrashHandler.class.getDeclaredField("mPreviousHandler");
        previous.setAccessible(true);
        Object previousBefore = previous.get(CrashHandler.getInstance());
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler is installed as the previous one, so the crash handler's chaining to
        // it becomes visible in passedOn.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        try {
            app.onCreate(); // installs the handler over the one there
            assertSame(app.getSharedPreferences(SharedPreferncesManager.PREFERENCES_FILE, 0), SharedPreferncesManager.getInstance());
            assertFalse("no stored flag leaves logging off", Logger.isLoggingEnabled());
            assertSame(AppsFlyerAnalytics.getInstance(), app._AppsFlyerAnalytics);
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(BubbleShooterOriginal.class.getName(), home.getComponent().getClassName());
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // Masking with both flags checks that they are set while allowing other flags as well.
            assertEquals(flags, home.getFlags() & flags);
            assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(crash));
            assertEquals(Collections.singletonList(crash), passedOn);
        } finally {
            previous.set(CrashHandler.getInstance(), previousBefore);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
