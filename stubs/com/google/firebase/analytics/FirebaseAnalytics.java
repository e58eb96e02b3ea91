/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry here serves.
 * Only the members the program calls. Nothing is sent anywhere: user properties are kept in
 * memory and logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = Collections.synchronizedMap(new LinkedHashMap<>());

    private FirebaseAnalytics() {
    }

    /**
     * One instance per process. The context is not used here.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * A later call with the same name replaces the value.
     */
    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + " = " + value);
        mUserProperties.put(name, value);
    }

    /**
     * Not part of the real API: what setUserProperty has kept, for inspection.
     */
    public Map<String, String> getUserProperties() {
        return mUserProperties;
    }
}
