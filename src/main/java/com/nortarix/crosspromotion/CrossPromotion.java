package com.nortarix.crosspromotion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.nortarix.global_module.BridgeInterfaceHeader;

/**
 * Tracks whether the game has sent the user outside of it: a link, the store, sign-in or a
 * rewarded video. nativeOpened is called when that happens and sets isCPOpened, which keeps the
 * ads module from starting an interstitial while the user is away. The flag is cleared when the
 * game's activity is resumed again.
 */
public class CrossPromotion {

    private static final String TAG = "nortarix_cross_promotion";

    public static volatile boolean isCPOpened;

    private static CrossPromotion sInstance;

    private final Activity mActivity;
    private boolean mJavaLoggingEnabled;

    private final Application.ActivityLifecycleCallbacks mReturnWatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity && isCPOpened) {
                isCPOpened = false;
                log("Game activity resumed. Cleared isCPOpened");
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private CrossPromotion(Activity activity) {
        mActivity = activity;
    }

    /**
     * Binds cross promotion to the game's activity. A later call, such as from a recreated
     * activity, replaces the earlier instance and stops its watching.
     */
    public static synchronized void initCrossPromotion(Activity activity, BridgeInterfaceHeader bridge) {
        if (sInstance != null) {
            sInstance.mActivity.getApplication().unregisterActivityLifecycleCallbacks(sInstance.mReturnWatcher);
        }
        sInstance = new CrossPromotion(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(sInstance.mReturnWatcher);
    }

    /**
     * Null until initCrossPromotion has run.
     */
    public static CrossPromotion getInstance() {
        return sInstance;
    }

    /**
     * Turns on the Java logs of cross promotion for this instance.
     */
    public void setJavaLoggingEnabled() {
        mJavaLoggingEnabled = true;
    }

    /**
     * Called right before or after the game starts something outside of it.
     */
    public static void nativeOpened() {
        isCPOpened = true;
        log("Game opened something outside. Set isCPOpened");
    }

    private static void log(String msg) {
        CrossPromotion instance = sInstance;
        if (instance != null && instance.mJavaLoggingEnabled) {
            Log.i(TAG, msg);
        }
    }
}
