package com.nortarix.global_module.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bubbles.offline.main.AppTestBase;
import bubbles.offline.main.BubbleShooterOriginal;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** GUIDE job 1: the crash handler that the application installs. */
public class CrashHandlerTest extends AppTestBase {

    @Test
    public void crashBringsBackTheHomeActivityAndPassesTheExceptionOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Field previous = CrashHandler.class.getDeclaredField("mPreviousHandler");
        previous.setAccessible(true);
        Object previousBefore = previous.get(CrashHandler.getInstance());
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        try {
            RuntimeEnvironment.getApplication().onCreate(); // installs the handler over the one there
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(BubbleShooterOriginal.class.getName(), home.getComponent().getClassName());
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            assertEquals(flags, home.getFlags() & flags);
            assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(crash));
            assertEquals(Collections.singletonList(crash), passedOn);
        } finally {
            previous.set(CrashHandler.getInstance(), previousBefore);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
