package com.nortarix.global_module.remoteconfig;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigDefaultValues.Ads;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.Random;

/**
 * Serves the Firebase remote config values, each under its own key, falling back to the defaults
 * in RemoteConfigDefaultValues until a fetch has brought a remote value. Also assigns the local A/B
 * category.
 */
public class RemoteConfigManger {

    private static final String TAG = "nortarix_remote_config";

    /**
     * The preference (and analytics user property) that holds the local A/B category.
     */
    public static final String KEY_LOCAL_AB_CATEGORY = "local_ab_category";
    public static final String LOCAL_AB_CATEGORY_A = "A";
    public static final String LOCAL_AB_CATEGORY_B = "B";
    public static final String LOCAL_AB_CATEGORY_EXISTING_USER = "existing_user";

    private static RemoteConfigManger sInstance;

    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    private BridgeInterfaceHeader mBridge;

    private RemoteConfigManger() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(RemoteConfigDefaultValues.getDefaults());
    }

    /**
     * The instance is created on first use, with the defaults set.
     */
    public static synchronized RemoteConfigManger getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger();
        }
        return sInstance;
    }

    /**
     * Same as getInstance(), and keeps the bridge for the analytics user property.
     */
    public static synchronized RemoteConfigManger getInstance(BridgeInterfaceHeader bridge) {
        getInstance().mBridge = bridge;
        return sInstance;
    }

    /**
     * Fetches the remote values and activates them, then tells the listener once, on the main
     * thread, whether the fetch succeeded. The listener is called after this method returns. The
     * activity is not used.
     */
    public void fetchFireBaseRemoteConfig(Activity activity, final OnFireBaseRemoteConfigFetchCompleted listener) {
        Logger.logmsg(TAG, "Fetching remote config");
        mFirebaseRemoteConfig.fetchAndActivate(new FirebaseRemoteConfig.OnFetchAndActivateCompleteListener() {
            @Override
            public void onComplete(boolean successful) {
                Logger.logmsg(TAG, "Remote config fetch and activate completed. Success [%b]", successful);
                listener.onFetchCompleted(successful);
            }
        });
    }

    /**
     * The category is assigned once and kept in the preferences: a new user gets A or B at random,
     * an existing user always gets LOCAL_AB_CATEGORY_EXISTING_USER. Later calls keep the stored
     * category whatever isNewUser says. It is also set as an analytics user property when the
     * bridge has an activity.
     */
    public static void initLocalABCategory(boolean isNewUser) {
        String category = SharedPreferncesManager.getInstance().getString(KEY_LOCAL_AB_CATEGORY, null);
        if (category == null) {
            if (isNewUser) {
                category = new Random().nextBoolean() ? LOCAL_AB_CATEGORY_A : LOCAL_AB_CATEGORY_B;
            } else {
                category = LOCAL_AB_CATEGORY_EXISTING_USER;
            }
            SharedPreferncesManager.setString(KEY_LOCAL_AB_CATEGORY, category);
        }
        Logger.logmsg(TAG, "Local A/B category is [%s]. Is new user [%b]", category, isNewUser);

        BridgeInterfaceHeader bridge = getInstance().mBridge;
        if (bridge != null && bridge.getActivity() != null) {
            bridge.getFireBaseAnalyticsInstance().setUserProperty(KEY_LOCAL_AB_CATEGORY, category);
        }
    }

    public boolean getIsMemoryBossActive() {
        return mFirebaseRemoteConfig.getBoolean(RemoteConfigDefaultValues.KEY_IS_MEMORY_BOSS_ACTIVE);
    }

    public boolean isInAppAiActiveFromRemoteConfig() {
        return mFirebaseRemoteConfig.getBoolean(RemoteConfigDefaultValues.KEY_IS_IN_APP_AI_ACTIVE);
    }

    public int getHowManyHoursBeforeAveragePurchaseHour() {
        return (int) mFirebaseRemoteConfig.getLong(RemoteConfigDefaultValues.KEY_HOW_MANY_HOURS_BEFORE_AVERAGE_PURCHASE_HOUR);
    }

    public int getHowManyDaysPastFromLastPurchaseToShowSale() {
        return (int) mFirebaseRemoteConfig.getLong(RemoteConfigDefaultValues.KEY_HOW_MANY_DAYS_PAST_FROM_LAST_PURCHASE_TO_SHOW_SALE);
    }

    /**
     * 1 = ADMOB, 2 = IRONSOURCE, 3 = MOPUB. The defaults are set again first, because AdsModule
     * seeds the mediator defaults in RemoteConfigDefaultValues.Ads after this manager is created.
     */
    public int getMediatorPriority(EAdType adType) {
        mFirebaseRemoteConfig.setDefaults(RemoteConfigDefaultValues.getDefaults());
        switch (adType) {
            case BANNER:
                return (int) mFirebaseRemoteConfig.getLong(Ads.KEY_MEDIATOR_BANNER_PRIORITY);
            case INTERSTITIAL:
                return (int) mFirebaseRemoteConfig.getLong(Ads.KEY_MEDIATOR_INTERSTITIAL_PRIORITY);
            default:
                return (int) mFirebaseRemoteConfig.getLong(Ads.KEY_MEDIATOR_RV_PRIORITY);
        }
    }

    public boolean isAppOpenIsActiveOnRemote() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_IS_APP_OPEN_ACTIVE);
    }

    public boolean shouldShowAppOpenOnLaunch() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_SHOULD_SHOW_APP_OPEN_ON_LAUNCH);
    }

    public int getFirstSessionToShowAppOpenOnLaunch() {
        return (int) mFirebaseRemoteConfig.getLong(Ads.KEY_FIRST_SESSION_TO_SHOW_APP_OPEN_ON_LAUNCH);
    }

    public boolean shouldLoadAppOpenAdBeforeInitSdk() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_SHOULD_LOAD_APP_OPEN_AD_BEFORE_INIT_SDK);
    }

    public boolean shouldShowInterstitialOnExit() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_SHOULD_SHOW_INTERSTITIAL_ON_EXIT);
    }

    public boolean shouldShowStaticInterstitial() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_SHOULD_SHOW_STATIC_INTERSTITIAL);
    }

    public boolean isBannerWaterFallActiveInFireBase() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_IS_BANNER_WATERFALL_ACTIVE);
    }

    public boolean isInterstitialWaterFallActiveOnRemote() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_IS_INTERSTITIAL_WATERFALL_ACTIVE);
    }

    public boolean isRvWaterFallActiveOnRemote() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_IS_RV_WATERFALL_ACTIVE);
    }

    public boolean isInactiveInterstitialEnabled() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_IS_INACTIVE_INTERSTITIAL_ENABLED);
    }

    /**
     * In seconds.
     */
    public long getInactiveInterstitialCoolDown() {
        return mFirebaseRemoteConfig.getLong(Ads.KEY_INACTIVE_INTERSTITIAL_COOL_DOWN);
    }

    public boolean shouldShowProgressDialogBeforeInter() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_SHOULD_SHOW_PROGRESS_DIALOG_BEFORE_INTER);
    }

    public boolean isFakeNoFillForRv() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_IS_FAKE_NO_FILL_FOR_RV);
    }

    /**
     * A whole percentage, such as 15 for 15%.
     */
    public int getPercentOfBannerHeightToAdd() {
        return (int) mFirebaseRemoteConfig.getLong(Ads.KEY_PERCENT_OF_BANNER_HEIGHT_TO_ADD);
    }

    public boolean shouldUseAdaptiveBanners() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_SHOULD_USE_ADAPTIVE_BANNERS);
    }

    public boolean offlineAdsActive() {
        return mFirebaseRemoteConfig.getBoolean(Ads.KEY_OFFLINE_ADS_ACTIVE);
    }
}
