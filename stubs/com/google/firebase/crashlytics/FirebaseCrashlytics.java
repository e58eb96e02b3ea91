/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), which no registry here
 * serves. Only the members the program calls. Nothing is uploaded: log lines and recorded
 * exceptions are kept in memory and logged.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private final List<String> mLogs = new CopyOnWriteArrayList<>();
    private final List<Throwable> mRecordedExceptions = new CopyOnWriteArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void log(String message) {
        Log.d(TAG, message);
        mLogs.add(message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
        mRecordedExceptions.add(throwable);
    }

    /**
     * Not part of the real API: the kept log lines, oldest first, for inspection.
     */
    public List<String> getLogs() {
        return mLogs;
    }

    /**
     * Not part of the real API: the recorded exceptions, oldest first, for inspection.
     */
    public List<Throwable> getRecordedExceptions() {
        return mRecordedExceptions;
    }
}
