package com.nortarix.global_module.crashhandler;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The process-wide handler of uncaught exceptions. A crash is logged and recorded in Crashlytics,
 * the home activity is started again in a fresh task, and the exception is then passed on to the
 * handler that was installed before, which normally ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "nortarix_crash_handler";

    private static CrashHandler sInstance;

    private CrashHandlerConfiguration mConfiguration;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler as the default one. A later call only replaces the configuration, so
     * the handler never ends up passing crashes on to itself.
     */
    public synchronized void init(CrashHandlerConfiguration configuration) {
        mConfiguration = configuration;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * The previous handler gets the exception even if recording or the restart fails.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
            Intent intent = new Intent(mConfiguration.mContext, mConfiguration.mHomeActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mConfiguration.mContext.startActivity(intent);
        } finally {
            if (mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
