/*
 * Stand-in for the AppsFlyer SDK's entry point (the attribution SDK is not served here). It keeps
 * the dev key given to init and logs start; nothing is sent anywhere.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib sInstance;
    private String mDevKey;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mDevKey = devKey;
        return this;
    }

    public void start(Context context) {
        if (mDevKey == null || mDevKey.isEmpty())
            Log.w(TAG, "start called without a dev key; not started");
        else
            Log.i(TAG, "started for " + context.getPackageName());
    }
}
