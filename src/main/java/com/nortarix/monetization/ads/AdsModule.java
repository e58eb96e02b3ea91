/*
 * Central Android ad controller that a native C++ layer drives through static entry points. It
 * creates, loads, shows and tracks the lifecycle of banner, interstitial, rewarded video and
 * app-open ads, and reports results back through native callbacks that are queued on the bridge.
 * One instance, stored in sInstance by the constructor, holds the ad slots, while static fields
 * such as sIsPremium, sIsCocosLoaded, the mediator choices and the video zone are shared by every
 * entry point. Setup runs in order: the constructor requests consent info, then initializeAds sets
 * mediator priorities, creates and loads ads, initializes MobileAds and starts the ads cache. Each
 * refused interstitial show ends in a dismiss callback.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.ELifeCycle;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigDefaultValues;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.global_module.utils.NetworkUtils;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.ICallBacksToCpp;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobAppOpenManager;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import ads.cache.AdsCacheManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ICallBacksToCpp so that ad objects built by AdFactory with this instance can report
 * dismissal, video availability and video end back here for forwarding to C++.
 */
public class    AdsModule implements ICallBacksToCpp {

    public static final boolean ADS_CACHE_ACTIVE = true;

    public static final long DELAY_MILLIS_ON_LOAD_FAIL = 20000L;
    /**
     * Preference key for the EEA location result. consentRequestByGoogle checks it with contains()
     * to decide whether to forward the consent SDK's answer, and setLocationToEEA overwrites it.
     */
    public static final String KEY_TAG_FOR_IS_LOCATION_IN_EAA = "is_location_in_EAA";
    /**
     * Preference key for the non-personalized-ads choice. setUseNonPersonalizedAdsOnInstance
     * writes it as a boolean, but consentRequestByGoogle also accepts an int under this key, where
     * 0 means non-personalized.
     */
    public static final String KEY_NON_PERSONALIZED_ADS = "npa";
    /**
     * Written as true when non-personalized ads are chosen and removed when personalized ads are
     * chosen; this class only writes it.
     */
    public static final String KEY_TAG_FOR_CHILDREN = "tag_children";
    public static final String LAST_AVERAGE_DOWN_SPEED = "last_average_down_spped";
    public static final long PRE_INTERSTITIAL_CONFIG_FETCH_TIME_OUT = 10000L;
    /**
     * Last connectivity state pushed in by onNetWorkConnected and onNetWorkDisconnected and
     * returned by hasInternet. The show and load paths ignore it and query NetworkUtils live
     * through isNetworkConnected.
     */
    private static boolean mHasInternetConnection;
    /**
     * Placement of the current rewarded video. showVideo sets it before anything else, so a
     * finished callback reports the zone that was requested.
     */
    private static String mVideoZone;
    /**
     * Starts as true and is forced to true whenever showVideo cannot show, so a finished callback
     * with no video shown reports the video as skipped.
     */
    private static boolean mIsVideoSkipped = true;
    /**
     * Wall-clock milliseconds of the last pause. A value of 0 means there has been no pause yet,
     * and showInactiveInter does nothing in that case.
     */
    private long mTimeThatGoOnPause;
    /**
     * Set by the constructor. The static entry points dereference it, so they need an AdsModule to
     * have been constructed first.
     */
    private static AdsModule sInstance;
    /**
     * Held softly, so the system may clear it under memory pressure. Each reader calls get() and
     * skips the consent call when it returns null.
     */
    private static SoftReference<ConsentInformation> consentInformation;
    private boolean isRequestLocationInEAAOrUnknown;
    private AdsCacheManager mAdsCacheManager;
    /**
     * Starting mediators before remote config is read. The constructor turns these into default
     * priority numbers, and SetMediatorPriority may replace them later.
     */
    public static EMediators mBannerMediator = EMediators.ADMOB;
    public static EMediators mInterstitialMediator = EMediators.ADMOB;
    public static EMediators mRvMediator = EMediators.ADMOB;
    /**
     * Set when a rewarded video became available while sIsCocosLoaded was false, so the
     * availability can be picked up later through getIsShouldCallVideoAvailable. Nothing in this
     * class resets it.
     */
    public static boolean sShouldCallVideoAvailable;
    /**
     * Fixed test device ids appended to the request configuration in initializeAds. The list is
     * unmodifiable, so initializeAds copies it into its own list instead of changing it.
     */
    private static List<String> mTestDevicesIds = Collections.unmodifiableList(new ArrayList<String>() {{
        add("A45773DFBE65E8E2ADA66A9D1FD010FC");
    }});

    /**
     * Native callbacks into C++. setLocationToEEA calls setUserInEea directly, while the other
     * three are reached by name through the bridge's native method queue, so their names and
     * parameter types must match the strings and Class arrays in the callBack helpers.
     */
    public static native void setUserInEea(boolean isInEEA);

    public static native void callBackAdFinished();

    public static native void callBackVideoAvailable(boolean isAvailable);

    public static native void callBackVideoFinished(String zone, boolean isSkipped);

    /**
     * True only when the consent response arrived after sIsCocosLoaded was set, so the location
     * could be handed on. False when it was only written to preferences.
     */
    private boolean mIsLocationSaved;
    /**
     * Set through setIsCocosLoaded. It decides whether video availability is sent now or deferred,
     * and whether the consent response is forwarded or only stored.
     */
    public static boolean sIsCocosLoaded;

    public static BridgeInterfaceHeader sBridge;
    /**
     * Weak reference to the set most recently built by getAdsObjectsSet; each call replaces it.
     */
    private WeakReference<Set<IAdInterface>> mAds;
    /**
     * Premium flag read by the interstitial gate, banner height, banner show, ad creation and ad
     * loading. A premium user still gets a rewarded video slot, because createAds builds it before
     * checking this flag.
     */
    public static boolean sIsPremium;
    /**
     * Request codes recognised by onActivityResult. A result with either code is reported to C++
     * as a finished interstitial.
     */
    public static final int ACTIVITY_NATIVE_INTERSTITIAL_REQUEST_CODE = 562;
    public static final int ACTIVITY_NATIVE_SESSION_AD_REQUEST_CODE = 5466;
    /**
     * Ad slots. Each create method checks its slot for null first, so a slot is filled at most
     * once. Any filled slot is picked up by getAdsObjectsSet for lifecycle calls and for the
     * showing check.
     */
    private IBannerInterface mSelectedBanner;
    private IInterstitialInterface mSelectedInterstitial;
    private IInterstitialInterface mInterStatic;
    private IInterstitialInterface mRewardedInterstitial;
    private IInterstitialInterface mInterExit;
    private IRewardedVideoInterface mSelectedRV;
    private InterstitialPreLayer mPreInterstitialLayer;

    private IRewardedVideoInterface mOfflineSelectedRV;
    private IInterstitialInterface mOfflineSelectedInterstitial;
    private IInterstitialInterface mOfflineInterExit;
    /**
     * Guards createAds so ads are created once per instance; getAdsInitialized also reports it.
     */
    private boolean mHasCreatedAds;
    private boolean mPopUpIsShowing;
    private AdMobAppOpenManager mAdsOpenManager;

    /**
     * sInstance and sBridge are set first because startInitialization and getActivity read them.
     * The default priority numbers come from the starting mediators (ADMOB gives 1 for all three).
     * The consent info instance is then cached, and a consent update request goes out at once.
     */
    public AdsModule(BridgeInterfaceHeader bridge) {
        sInstance = this;
        sBridge = bridge;
        startInitialization(getActivity());
        RemoteConfigDefaultValues.Ads.MEDIATOR_BANNER_PRIORITY = getDefaultMediatorPriorityAsInt(mBannerMediator);
        RemoteConfigDefaultValues.Ads.MEDIATOR_INTERSTITIAL_PRIORITY = getDefaultMediatorPriorityAsInt(mInterstitialMediator);
        RemoteConfigDefaultValues.Ads.MEDIATOR_RV_PRIORITY = getDefaultMediatorPriorityAsInt(mRvMediator);

        consentInformation = new SoftReference<>(ConsentInformation.getInstance(getActivity()));

        handleRequestLocationInEuropeanEconomicAreaOrUnknown();
    }

    /**
     * Lowercase hex MD5 of the text's bytes in the platform charset. Adding 0x100 forces a
     * three-digit hex string that substring(1, 3) trims to two digits: byte 0x0A gives 0x10A, then
     * "10a", then "0a", and byte -1 gives 0x1FF, then "1ff", then "ff". Returns null if MD5 is
     * unavailable.
     */
    private static String MD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * Reads the remote priority for a single ad type and overwrites only that type's mediator. For
     * example, priority 2 with EAdType.INTERSTITIAL sets mInterstitialMediator to IRONSOURCE and
     * leaves the banner and RV mediators unchanged.
     */
    private void SetMediatorPriority(EAdType adType) {
        Logger.logmsg("mediator_priority", "Setting mediator priority for ad of type [%s]", adType.name());
        int mediatorPriority = RemoteConfigManger.getInstance().getMediatorPriority(adType);
        Logger.logmsg("mediator_priority", "Priority received from firebase for ad of type [%s] is [%d]", adType.name(), mediatorPriority);
        // Remote priority values are 1 = ADMOB, 2 = IRONSOURCE and 3 = MOPUB. Any other value
        // leaves the current mediator unchanged. This must stay in step with
        // getDefaultMediatorPriorityAsInt.
        switch (mediatorPriority) {
            case 1:
                if (EAdType.BANNER == adType) {
                    mBannerMediator = EMediators.ADMOB;
                    Logger.logmsg("mediator_priority", "Setting mediator of banner to [%s]", mBannerMediator.name());
                } else if (EAdType.INTERSTITIAL == adType) {
                    mInterstitialMediator = EMediators.ADMOB;
                    Logger.logmsg("mediator_priority", "Setting mediator of interstitial to [%s]", mInterstitialMediator.name());
                } else if (EAdType.VIDEO == adType) {
                    mRvMediator = EMediators.ADMOB;
                    Logger.logmsg("mediator_priority", "Setting mediator of RV to [%s]", mRvMediator.name());
                }
                break;
            case 2:
                if (EAdType.BANNER == adType) {
                    mBannerMediator = EMediators.IRONSOURCE;
                    Logger.logmsg("mediator_priority", "Setting mediator of Banner to [%s]", mBannerMediator.name());
                } else if (EAdType.INTERSTITIAL == adType) {
                    mInterstitialMediator = EMediators.IRONSOURCE;
                    Logger.logmsg("mediator_priority", "Setting mediator of interstitial to [%s]", mInterstitialMediator.name());
                } else if (EAdType.VIDEO == adType) {
                    mRvMediator = EMediators.IRONSOURCE;
                    Logger.logmsg("mediator_priority", "Setting mediator of RV to [%s]", mRvMediator.name());
                }
                break;
            case 3:
                if (EAdType.BANNER == adType) {
                    mBannerMediator = EMediators.MOPUB;
                    Logger.logmsg("mediator_priority", "Setting mediator of Banner to [%s]", mBannerMediator.name());
                } else if (EAdType.INTERSTITIAL == adType) {
                    mInterstitialMediator = EMediators.MOPUB;
                    Logger.logmsg("mediator_priority", "Setting mediator of interstitial to [%s]", mInterstitialMediator.name());
                } else if (EAdType.VIDEO == adType) {
                    mRvMediator = EMediators.MOPUB;
                    Logger.logmsg("mediator_priority", "Setting mediator of RV to [%s]", mRvMediator);
                }
                break;
        }
    }

    /**
     * Queues the native callBackAdFinished instead of calling it directly. The null type and
     * argument arrays match its no-argument declaration.
     */
    public static void callBackInterstitialAdFinished() {
        String[] tagsToLog = {"AdMobAds", "AdMobAds_Interstitial", Logger.INTER_STATIC, Logger.INTER_EXIT, "acme_clock_work_inter"};
        Logger.logmsg(tagsToLog, "Calling back to C++ interstitial ad finished");
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "callBackAdFinished", null, null);
    }

    /**
     * Queues callBackVideoAvailable with one boolean, matching the Class array given here. The
     * zone and skipped values appear only in the log line.
     */
    public static void callBackVideoAvailableInternal(boolean isAvailable) {
        String[] tagsToLog = {"AdMobAds", "Rewarded_Videos", "MediatorIRSO"};
        Logger.logmsg(tagsToLog, "Calling back to C++ video available is [%b]. Placement is [%s]. is skipped is [%b]", isAvailable, getVideoZone(), getVideoSkipped());
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "callBackVideoAvailable", new Class[]{boolean.class}, new Object[]{isAvailable});
    }

    /**
     * Sends the current zone and skipped flag, so setVideoZone and setVideoSkipped must run before
     * this for the values to match the attempt.
     */
    private static void callBackVideoFinishedInternal() {
        String[] tagsToLog = {"AdMobAds", "Rewarded_Videos", "MediatorIRSO", "rewarded_interstitial"};
        Logger.logmsg(tagsToLog, "Calling back to C++ video finished. Placement is [%s]. is skipped is [%b]", getVideoZone(), getVideoSkipped());
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "callBackVideoFinished", new Class[]{String.class, boolean.class}, new Object[]{getVideoZone(), getVideoSkipped()});
    }

    /**
     * Returns false at the first failing gate: an unusable activity, a premium user, an open cross
     * promotion, or any interstitial slot that reports it is showing. The instanceof check skips
     * banners, rewarded videos and null slots.
     */
    private boolean canShowAnyInterstitialAd() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            Logger.logmsg(getTagsForAllInters(), "Activity is invalid can't show any interstitial");
            return false;
        }
        if (sIsPremium) {
            Logger.logmsg(getTagsForAllInters(), "User is premium aborting interstitial show");
            return false;
        }
        if (CrossPromotion.isCPOpened) {
            Logger.logmsg(getTagsForAllInters(), "Cp is opened aborting interstitial show");
            return false;
        }

        for (IAdInterface adInterface : getAdsObjectsSet()) {
            if (adInterface instanceof IInterstitialInterface && adInterface.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * App-open ads are created only on Android 10 (API 29) and above, only when remote config
     * enables them, and only for non-premium users. Otherwise mAdsOpenManager stays null and
     * loadAppOpenAd does nothing.
     */
    private void createAppOpenAdIfNeeded(AdsModule adsModule) {
        boolean shouldLoadAppOpenAd = RemoteConfigManger.getInstance().isAppOpenIsActiveOnRemote();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.logmsg("acme_app_open_ad", "Android version is equal or above 10. App open is supported");
            if (shouldLoadAppOpenAd) {
                Logger.logmsg("acme_app_open_ad", "Firebase value for app open is [%b]", true);
                if (sIsPremium) {
                    Logger.logmsg("acme_app_open_ad", "User is premium. not creating add");
                } else {
                    Logger.logmsg("acme_app_open_ad", "User is not premium. creating ad and");
                    mAdsOpenManager = new AdMobAppOpenManager(getActivity(), adsModule);
                }
            } else {
                Logger.logmsg("acme_app_open_ad", "Firebase value for app open is [%b]", false);
            }
        } else {
            Logger.logmsg("acme_app_open_ad", "Android version is below 10. App open is not supported");
        }
    }

    /**
     * Creates the banner once and calls create() on it. If AdFactory returns null, create() is
     * skipped and a later call tries again.
     */
    private void createBanner() {
        if (mSelectedBanner == null) {
            mSelectedBanner = AdFactory.createBanner(getActivity(), this, false);
            if (mSelectedBanner != null) {
                mSelectedBanner.create();
            }
        }
    }

    /**
     * The exit interstitial is created only when the remote flag is on at creation time. After
     * that it is kept, but the load path and showExitFullScreenAdPopupOnInstance check the flag
     * again.
     */
    private void createInterOnExit() {
        Logger.logmsg(Logger.INTER_EXIT, "Got a call to create interstitial on exit");
        boolean shouldShowInterOnExit = RemoteConfigManger.getInstance().shouldShowInterstitialOnExit();
        Logger.logmsg(Logger.INTER_EXIT, "Interstitial on exit active in FireBase = [%b]", shouldShowInterOnExit);
        if (shouldShowInterOnExit) {
            if (null == mInterExit) {
                mInterExit = AdFactory.createInterstitial(getActivity(), this, false, true, false);
                mInterExit.setIsOnExit(true);
                Logger.logmsg(Logger.INTER_EXIT, "Creating interstitial on exit with ad unit id [%s]", getActivity().getString(R.string.admob_interstitial_exit_id));
            }
        } else {
            Logger.logmsg(Logger.INTER_EXIT, "Not creating interstitial on exit");
        }
    }

    /**
     * The slot is assigned inside a runnable on the UI thread. Code that reads
     * mSelectedInterstitial soon after createAds must therefore handle null, as
     * loadInterstitialAd, hasFillForInter and handleShowInterstitialMain do.
     */
    private void createInterstitial() {
        Logger.logmsg("Acme_Huawei_interstitial", "createInterstitial start");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectedInterstitial == null) {
                    mSelectedInterstitial = AdFactory.createInterstitial(getActivity(), AdsModule.this, false, false, false);
                }
                Logger.logmsg("Acme_Huawei_interstitial", "createInterstitial method when no waterfall. Selected interstitial is [%s]", mSelectedInterstitial.getClass().getSimpleName());
            }
        });
    }

    private void createInterstitialAds() {
        createInterstitial();
        createInterOnExit();
    }

    private void createMiscAds() {
        createStaticInterstitial();
    }

    /**
     * Follows the same pattern as the exit interstitial: it is created once and only when its
     * remote flag is on. The arguments true, false, false set it apart from the main call (false,
     * false, false) and the exit call (false, true, false).
     */
    private void createStaticInterstitial() {
        Logger.logmsg(Logger.INTER_STATIC, "Got a call to create static interstitial");
        boolean shouldShowStaticInterstitial = RemoteConfigManger.getInstance().shouldShowStaticInterstitial();
        if (shouldShowStaticInterstitial) {
            Logger.logmsg(Logger.INTER_STATIC, "Static interstitial is active in firebase, creating static inter");
            if (null == mInterStatic) {
                mInterStatic = AdFactory.createInterstitial(getActivity(), this, true, false, false);
            }
        } else {
            Logger.logmsg(Logger.INTER_STATIC, "Static interstitial is not active in firebase");
        }
    }

    /**
     * Strips "Mediation" and "Adapter" (case-sensitive) and keeps the last dotted part. For
     * example, "com.example.mediation.FooMediationAdapter" becomes "com.example.mediation.Foo" and
     * then "Foo". An input made only of dots splits into an empty array, which also gives "COULD
     * NOT RESOLVE".
     */
    public static String getAdNetworkNameFromAdapterClass(String adapter) {
        if (TextUtils.isEmpty(adapter)) {
            return "COULD NOT RESOLVE";
        }
        String[] adapterParts = adapter.replace("Mediation", "").replace("Adapter", "").split("[.]");
        int size = adapterParts.length;
        if (size == 0) {
            return "COULD NOT RESOLVE";
        }
        return adapterParts[size - 1];
    }

    private Set<IAdInterface> getAdsObjectsSet() {
        // The set is built from the ad fields as they are at that moment, so it holds the ads
        // created so far. HashSet keeps at most one null, and every user must null-check or filter
        // with instanceof.
            Set<IAdInterface> ads = new HashSet<IAdInterface>() {
                {
                    add(mSelectedBanner);
                    add(mSelectedInterstitial);
                    add(mInterExit);
                    add(mInterStatic);
                    add(mSelectedRV);
                    add(mRewardedInterstitial);
                    add(mOfflineInterExit);
                    add(mOfflineSelectedRV);
                    add(mOfflineSelectedInterstitial);
                }
            };
            mAds = new WeakReference<>(ads);

        return ads;
    }

    /**
     * Filters the current ad set down to banners. Null slots fail instanceof, so the list holds
     * only real banner objects.
     */
    private List<IBannerInterface> getAllBanners() {
        List<IBannerInterface> array = new ArrayList<>();
        for (IAdInterface ad : getAdsObjectsSet()) {
            if (ad instanceof IBannerInterface) {
                array.add((IBannerInterface) ad);
            }
        }
        return array;
    }

    /**
     * Returns the instance's banner height in pixels, with the remote percent addition included,
     * or 0 for premium users. It needs sInstance to be set.
     */
    public static int getBannerHeight() {
        if (!isWaterFallActiveInFB(EAdType.BANNER)) {
            return sInstance.getBannerHeightFromInstance();
        }

        return sInstance.getBannerHeightFromInstance();
    }

    private String getClassSimpleName() {
        return AdsModule.class.getSimpleName();
    }

    /**
     * Reverse of the mapping in SetMediatorPriority. Any other mediator falls back to 1.
     */
    private int getDefaultMediatorPriorityAsInt(EMediators mediator) {
        if (mediator == EMediators.ADMOB) {
            return 1;
        } else if (mediator == EMediators.IRONSOURCE) {
            return 2;
        } else if (mediator == EMediators.MOPUB) {
            return 3;
        } else {
            return 1;
        }
    }

    public static AdsModule getInstance() {
        return sInstance;
    }

    private static boolean getNetWorkStateBoolean() {
        return mHasInternetConnection;
    }

    /**
     * Shared tag list, so that one interstitial message is logged under every interstitial tag.
     */
    @NonNull
    private static String[] getTagsForAllInters() {
        return new String[]{"AdMobAds", Logger.INTER_STATIC, Logger.INTER_EXIT, "MediatorIRSO", "acme_inter_on_start", "AdMobAds_Interstitial"};
    }

    private static boolean getVideoSkipped() {
        return mIsVideoSkipped;
    }

    public static String getVideoZone() {
        return mVideoZone;
    }

    /**
     * A pause records the time used by the inactive-interstitial cooldown. On resume below Android
     * 10, an inactive-interstitial check is scheduled; from 10 up this path does not run it.
     */
    private void handleLifeCycleForAds(ELifeCycle lifeCycle) {
        if (ELifeCycle.PAUSE == lifeCycle) {
            mTimeThatGoOnPause = System.currentTimeMillis();
        } else if (ELifeCycle.RESUME == lifeCycle) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                showInactiveInterOnResume(getActivity());
            }
        } else {
            if (ELifeCycle.DESTROY == lifeCycle) {

            }
        }

        // Because getAdsObjectsSet returns a set, an ad held by two slots gets each lifecycle call
        // once. On resume, expired ads other than banners are reloaded so that the next show has a
        // fresh ad.
        for (IAdInterface ad : getAdsObjectsSet()) {
            if (ad != null) {
                switch (lifeCycle) {
                    case RESUME: {
                        ad.onResume();
                        if (ad.isExpired() && !(ad instanceof IBannerInterface)) {
                            ad.load();
                        }
                    }
                    break;
                    case PAUSE: {
                        ad.onPause();
                    }
                    break;
                    case DESTROY: {
                        ad.destroy();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only resume and pause are forwarded to IronSource. Destroy matches no case and does nothing.
     */
    private void handleLifeCycleForSDKS(ELifeCycle lifeCycle) {
        switch (lifeCycle) {
            case RESUME:
                IronSource.onResume(getActivity());
                break;
            case PAUSE:
                IronSource.onPause(getActivity());
                break;
        }
    }

    /**
     * The exit interstitial is shown only if the gate passes, its slot exists, the cache holds at
     * least one ad for its unit id and the device is online. Every other outcome sends the dismiss
     * callback.
     */
    private void handleShowInterstitialExit() {
        if (!canShowAnyInterstitialAd()) {
            callBackDismissInterstitialAd();
            return;
        }
        if (mInterExit != null && getAdsCacheManager().getAvailableCount(mInterExit.getAdUnitId()) > 0 && isNetworkConnected()) {
            mInterExit.show();
        } else {
            callBackDismissInterstitialAd();
        }
    }

    /**
     * Readiness is judged by the ads cache count for the main unit id, not by isLoaded. Offline, a
     * missing slot or an empty cache each lead to the dismiss callback.
     */
    private void handleShowInterstitialMain() {
        if (!canShowAnyInterstitialAd()) {
            callBackDismissInterstitialAd();
            return;
        }
        if (isNetworkConnected()) {
            if (mSelectedInterstitial != null && ((getAdsCacheManager().getAvailableCount(mSelectedInterstitial.getAdUnitId()) > 0))) {
                Logger.logmsg("acme_interstitial_waterfall", "Main interstitial is loaded");
                Logger.logmsg("AdMobAds", "AdsModule calling interstitial to show itself");
                mSelectedInterstitial.show();
            } else {
                Logger.logmsg("acme_interstitial_waterfall", "None of the 3 types of interstitials is loaded");
                callBackDismissInterstitialAd();
            }
        } else {
            callBackDismissInterstitialAd();
        }
    }

    /**
     * This method does not run canShowAnyInterstitialAd itself. It relies on showInterstitialAd,
     * its only caller here, having done so already.
     */
    private void handleShowInterstitialStatic() {
        if (mInterStatic != null && getAdsCacheManager().getAvailableCount(mInterStatic.getAdUnitId()) > 0 && isNetworkConnected()) {
            mInterStatic.show();
        } else {
            callBackDismissInterstitialAd();
        }
    }

    /**
     * Availability is the ads cache count for the RV's unit id, not isLoaded, unlike
     * hasFillForInter and callBackVideoAvailableChanged.
     */
    private boolean hasAvailableRewardedVideo() {
        return mSelectedRV != null && getAdsCacheManager().getAvailableCount(mSelectedRV.getAdUnitId()) > 0;
    }

    /**
     * Safe to call when sInstance or the slot is null, so it can be asked before ads exist. It
     * returns the slot's own isLoaded.
     */
    public static boolean hasFillForInter() {
        if (null == sInstance || null == sInstance.mSelectedInterstitial) {
            return false;
        }

        if (sInstance.mSelectedInterstitial.isLoaded()) {
            return true;
        }

        return false;
    }

    public static boolean hasInternet() {
        return getNetWorkStateBoolean();
    }

    /**
     * Needs sInstance. Delegates to the cache-count check in hasAvailableRewardedVideo.
     */
    public static boolean hasVideoAd() {
        return sInstance.canShowVideoAd();
    }

    /**
     * Asks NetworkUtils for the live connection state through the current activity instead of
     * reading mHasInternetConnection.
     */
    private static boolean isNetworkConnected() {
        return NetworkUtils.isInternetAvailableRealTime(getInstance().getActivity());
    }

    /**
     * Reads the remote waterfall switch for the given ad type; other types give false.
     */
    public static boolean isWaterFallActiveInFB(EAdType adType) {
        switch (adType) {
            case BANNER:
                return RemoteConfigManger.getInstance().isBannerWaterFallActiveInFireBase();
            case INTERSTITIAL:
                return RemoteConfigManger.getInstance().isInterstitialWaterFallActiveOnRemote();
            case VIDEO:
                return RemoteConfigManger.getInstance().isRvWaterFallActiveOnRemote();
            default:
                return false;
        }
    }

    private void loadAppOpenAd() {
        if (mAdsOpenManager != null) {
            mAdsOpenManager.fetchAd();
        }
    }

    /**
     * The main exit slot loads when it exists and the remote flag is on. The offline exit slot
     * also needs a live connection.
     */
    private void loadInterstitialOnExitIfNeeded() {
        Logger.logmsg(Logger.INTER_EXIT, "Got a msg to Load inter exit");
        if (mInterExit != null && RemoteConfigManger.getInstance().shouldShowInterstitialOnExit()) {
            Logger.logmsg(Logger.INTER_EXIT, "Inter on exit is active in FB");
            Logger.logmsg(Logger.INTER_EXIT, "Loading inter exit with ad unit id [%s]");
            mInterExit.load();
        } else {
            Logger.logmsg(Logger.INTER_EXIT, "Want to load inter exit but firebase value is false");
        }

        if (mOfflineInterExit != null && RemoteConfigManger.getInstance().shouldShowInterstitialOnExit() && isNetworkConnected()) {
            Logger.logmsg(Logger.INTER_EXIT, "Inter on exit is active in FB");
            Logger.logmsg(Logger.INTER_EXIT, "Loading inter exit with ad unit id [%s]");
            mOfflineInterExit.load();
        } else {
            Logger.logmsg(Logger.INTER_EXIT, "Want to load inter exit but firebase value is false");
        }
    }

    /**
     * The main RV loads without a network check, while the offline RV loads only when online.
     */
    private void loadRv() {
        if (mSelectedRV != null) {
            mSelectedRV.load();
        }

        if (mOfflineSelectedRV != null && isNetworkConnected()) {
            mOfflineSelectedRV.load();
        }
    }

    /**
     * Lowercase hex MD5 with each byte left-padded to two digits: 0x0A gives "a", padded to "0a".
     * Unlike MD5, it returns an empty string instead of null when the algorithm is missing.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs a non-static, non-exit interstitial show on the UI thread through sInstance.
     */
    public static void moreGamesClicked() {
        sInstance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInstance.cppCalledMoreGamesInter();
            }
        });
    }

    public static void onNetWorkConnected() {
        setNetWorkStateBoolean(true);
    }

    public static void onNetWorkDisconnected() {
        setNetWorkStateBoolean(false);
    }

    /**
     * Removes only the banner; interstitials and video are not affected.
     */
    public static void removeAds() {
        sInstance.removeBanner();
    }

    /**
     * The consent debug settings are applied only while the soft-referenced consent instance is
     * alive. The choice is always persisted to preferences and always passed to native
     * setUserInEea directly, without the bridge queue.
     */
    public static void setLocationToEEA(boolean isInEea) {
        String testDeviceId = sInstance.getTestDeviceId();
        // A consent instance cleared under memory pressure is skipped; the choice is still kept.
        ConsentInformation information = consentInformation.get();
        if (information != null) {
            information.addTestDevice(testDeviceId);
            if (isInEea) {
                information.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
            } else {
                information.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
            }
        }
        sBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_TAG_FOR_IS_LOCATION_IN_EAA, isInEea).apply();
        setUserInEea(isInEea);
    }

    /**
     * Sets the three mediators in the order banner, interstitial, video, each from its own remote
     * value.
     */
    private void setMediatorPriority() {
        Logger.logmsg("acme_admob_init", "Setting mediator priorities");
        Logger.logmsg("Acme_Huawei_log", "Manufacturer is [%s]", Build.MANUFACTURER);
        SetMediatorPriority(EAdType.BANNER);
        SetMediatorPriority(EAdType.INTERSTITIAL);
        SetMediatorPriority(EAdType.VIDEO);
    }

    /**
     * Volume is 0 when muted and 1 otherwise. Any exception from MobileAds is caught, so the
     * caller is never interrupted.
     */
    public static void setMobileAdsMute(boolean isMuted) {
        try {
            float VOLUME_MUTED = 0f;
            float VOLUME_ON = 1.0f;
            if (isMuted) {
                MobileAds.setAppVolume(VOLUME_MUTED);
            } else {
                MobileAds.setAppVolume(VOLUME_ON);
            }
        } catch (Exception e) {
        }
    }

    private static void setNetWorkStateBoolean(boolean hasInternet) {
        AdsModule.mHasInternetConnection = hasInternet;
    }

    /**
     * Builds from the current request configuration with toBuilder, so the other settings are kept
     * and only the child-directed tag changes to TRUE or FALSE before it is applied.
     */
    private void setSdkToTagForChildren(boolean tagForChildren) {
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(tagForChildren ?
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                .build();

        List<String> testDeviceIds = new ArrayList<String>() {{
            add("A45773DFBE65E8E2ADA66A9D1FD010FC");
        }};
        MobileAds.getRequestConfiguration().getTestDeviceIds().addAll(testDeviceIds);
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    public static void setUseNonPersonalizedAds(boolean useNonPersonalizedAds) {
        sInstance.setUseNonPersonalizedAdsOnInstance(useNonPersonalizedAds);
    }

    public static void setVideoSkipped(boolean isVideoSkipped) {
        AdsModule.mIsVideoSkipped = isVideoSkipped;
    }

    public static void setVideoZone(String videoZone) {
        AdsModule.mVideoZone = videoZone;
    }

    public static native void resetLastInterstitialTime();

    /**
     * Premium users get no banner. Otherwise showBanner marks banners as wanted and shows one when
     * online.
     */
    public static void showAdPopup() {
        if (sIsPremium) {
            return;
        }
        sInstance.showBanner();
    }

    /**
     * Within showInterstitialAd, shouldShowStatic takes priority over the exit choice. A static
     * request through this exit entry therefore shows the static interstitial, but only when the
     * remote exit flag is on.
     */
    public static void showExitFullScreenAdPopup(boolean shouldShowStatic) {
        Logger.logmsg(getTagsForAllInters(), "Java AdsModule is calling to show interstitial exit. is static [%b]", shouldShowStatic);
        sInstance.showExitFullScreenAdPopupOnInstance(shouldShowStatic);
    }

    public static void showFullScreenAdPopup(boolean shouldShowStatic) {
        Logger.logmsg(getTagsForAllInters(), "Java AdsModule is calling to show interstitial. is static [%b]", shouldShowStatic);
        sInstance.showInterstitialAd(shouldShowStatic);
    }

    /**
     * Background time is whole seconds by integer division. For example, resuming 95,500 ms after
     * the pause gives 95, which exceeds a cooldown of 90 and shows the main interstitial, while a
     * cooldown of 95 does not, because the comparison is strict.
     */
    private void showInactiveInter(Activity activity) {
        if (0 != mTimeThatGoOnPause) {
            long currentTime = System.currentTimeMillis();
            long totalTimeInBackGround = ((currentTime - mTimeThatGoOnPause) / 1000);
            if (totalTimeInBackGround > RemoteConfigManger.getInstance().getInactiveInterstitialCoolDown()) {
                showInterstitialAd(false, false);
            } else {
                Logger.logmsg("inactive ad", "inactive time limit didn't pass");
            }
        }
    }

    /**
     * Does nothing unless remote config enables inactive interstitials. new Handler() binds to the
     * looper of the calling thread, so the delayed check runs on that thread.
     */
    private void showInactiveInterOnResume(final Activity activity) {
        boolean activeInterstitial = RemoteConfigManger.getInstance().isInactiveInterstitialEnabled();
        if (activeInterstitial) {
            // check the inactive interstitial after a short delay
            final Handler handler_splash = new Handler();
            handler_splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInactiveInter(activity);
                }
            }, 200);
        }
    }

    /**
     * With the remote flag on, shows a non-cancelable progress dialog on the UI thread, dismisses
     * it after 2 seconds, and shows the chosen interstitial from the dismiss listener. With the
     * flag off it shows at once. There is no loaded check here, so the chosen slot must already be
     * non-null.
     */
    private void showProgressDialogAndInterstitial(final boolean shouldShowInterOnExit, boolean shouldShowStatic) {
        if (RemoteConfigManger.getInstance().shouldShowProgressDialogBeforeInter()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ProgressDialog progressDiag = ProgressDialog.show(getActivity(), "Just a second...", "Ad is loading", true, false);
                    progressDiag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (shouldShowInterOnExit) {
                                mInterExit.show();
                            } else {
                                mSelectedInterstitial.show();
                            }
                        }
                    });
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressDiag.dismiss();
                        }
                    }, Interval.getMillisecondsFromSeconds(2f));
                }
            });
        } else {
            if (shouldShowInterOnExit) {
                mInterExit.show();
            } else {
                mSelectedInterstitial.show();
            }
        }
    }

    /**
     * The zone is stored first so that every outcome reports it. Any exception, including a null
     * sInstance, is caught and reported as a skipped finish, so C++ always receives
     * callBackVideoFinished when no video is shown.
     */
    public static void showVideo(String zone) {
        AdsModule.setVideoZone(zone);
        boolean canShowVideo = false;
        try {
            AdsModule m = AdsModule.getInstance();
            if (m.hasAvailableRewardedVideo()) {
                // The cache count is read again before show; canShowVideo is set to true whenever
                // the first check passed.
                CrossPromotion.nativeOpened();
                if (AdsModule.getInstance().getAdsCacheManager().getAvailableCount(sInstance.mSelectedRV.getAdUnitId()) > 0) {
                    sInstance.mSelectedRV.show();
                }
                canShowVideo = true;
            }

            if (!canShowVideo) {
                AdsModule.setVideoSkipped(true);
                AdsModule.callBackVideoFinishedInternal();
            }
        } catch (Exception e) {
            Logger.logmsg("Rewarded_Videos", "Exception raised while trying to show rv [%s]", e.getMessage());
            AdsModule.setVideoSkipped(true);
            AdsModule.callBackVideoFinishedInternal();
        }
    }

    /**
     * Builds the device's test id with both hash helpers, checking each with TextUtils.isEmpty
     * because md5 returns "" and MD5 returns null on failure. If any id remains, they replace the
     * request configuration's test ids before the mediation test suite is launched on the current
     * activity.
     */
    public static void startAdmobMediationTestMenu() {
        String android_id = Settings.Secure.getString(sInstance.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = md5(android_id).toUpperCase();

        String md5Id = TextUtils.isEmpty(MD5(android_id)) ? null : MD5(android_id).toUpperCase();
        List<String> testDeviceIds = new ArrayList<>(2);
        if (!TextUtils.isEmpty(id)) {
            testDeviceIds.add(id);
        }
        if (!TextUtils.isEmpty(md5Id)) {
            testDeviceIds.add(md5Id);
        }

        if (!testDeviceIds.isEmpty()) {
            final String TEST_MEDIATION_CODE = "A45773DFBE65E8E2ADA66A9D1FD010FC";
            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();

            List<String> temp = new ArrayList<String>() {{
                add(TEST_MEDIATION_CODE);
            }};
            MobileAds.getRequestConfiguration().getTestDeviceIds().addAll(temp);
            MobileAds.setRequestConfiguration(requestConfiguration);
        }

        MediationTestSuite.launch(getInstance().getActivity());
    }

    public static void updateIsPremium(boolean isPremium) {
        sInstance.setIsPremium(isPremium);
    }

    /**
     * Tells C++ the interstitial is over after a 200 ms delay posted on the content view. If there
     * is no view, or posting throws, the callback fires immediately, so it is sent in every case.
     */
    @Override
    public void callBackDismissInterstitialAd() {
        try {
            if (getActivityContentView() != null) {
                getActivityContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdsModule.callBackInterstitialAdFinished();
                    }
                }, 200);
            } else {
                AdsModule.callBackInterstitialAdFinished();
            }
        } catch (Exception e) {
            AdsModule.callBackInterstitialAdFinished();
        }
    }

    /**
     * Both parameters are ignored. Availability is recomputed from the main RV's isLoaded and
     * forced to false when remote fake no-fill is on. Before sIsCocosLoaded, only a true result is
     * remembered in sShouldCallVideoAvailable; a false one is neither sent nor recorded.
     */
    @Override
    public void callBackVideoAvailableChanged(IAdInterface ad, boolean isMainAvailable) {
        boolean fakeNoFill = RemoteConfigManger.getInstance().isFakeNoFillForRv();

        boolean mediatorRvIsAvailable = !fakeNoFill && (mSelectedRV != null && mSelectedRV.isLoaded());
        boolean forceNoFillForSecondaryRV = false;

        Logger.logmsg("Rewarded_Videos", "Fake no fill for rv is [%b]", fakeNoFill);
        Logger.logmsg("Rewarded_Videos", "Main Rewarded video is available [%b]", mediatorRvIsAvailable);
        Logger.logmsg("Rewarded_Videos", "Secondary Rewarded video is available [%b]", forceNoFillForSecondaryRV);
        if (sIsCocosLoaded) {
            AdsModule.callBackVideoAvailableInternal(mediatorRvIsAvailable);
            Logger.logmsg("rewarded_interstitial", "Calling back to C++ video available is  [%b]", mediatorRvIsAvailable || forceNoFillForSecondaryRV);
        } else {
            if (mediatorRvIsAvailable) {
                sShouldCallVideoAvailable = true;
            }
        }
    }

    /**
     * Runs on the UI thread. The zone and skipped flag sent are the values set before this
     * runnable runs.
     */
    @Override
    public void callBackVideoEnded() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBackVideoFinishedInternal();
            }
        });
    }

    public boolean canShowVideoAd() {
        return hasAvailableRewardedVideo();
    }

    /**
     * Asks the consent SDK whether the user is in the EEA or an unknown location, publishes that
     * and the non-personalized-ads choice as Firebase user properties, and stores or forwards the
     * location according to sIsCocosLoaded. Failures are only logged, leaving mIsLocationSaved
     * unchanged.
     */
    public void consentRequestByGoogle() {
        ConsentInfoUpdateListener consentInfoUpdateListener;

        // One-element array, so the anonymous listener can read the request time that is set just
        // before the request goes out.
        final long[] timeStampForRequest = {0};
        String admobAppId = getActivity().getString(R.string.admob_app_id);
        // The greedy match takes everything from the first "pub" up to the last "~", which is
        // excluded. For example, "ca-app-pub-123~456" gives "pub-123". With no match, the array
        // holds a single null.
        Matcher matcher = Pattern.compile("pub.+(?=~)").matcher(admobAppId);
        String[] publisherIds = {matcher.find() ? matcher.group() : null};
        consentInfoUpdateListener = new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                isRequestLocationInEAAOrUnknown = ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown();
                FirebaseAnalytics.getInstance(getActivity()).setUserProperty("isInEea", String.valueOf(isRequestLocationInEAAOrUnknown));
                Logger.logmsg("new_gdpr consent", "onConsentInfoUpdated, setting Firebase user property isInEea to [%s]", String.valueOf(isRequestLocationInEAAOrUnknown));
                boolean useNonPersonalizedAds;
                // The key may hold an int instead of a boolean. Reading it as a boolean then
                // throws ClassCastException, and the int is used instead, where 0 means
                // non-personalized and a missing value counts as 1.
                try {
                    useNonPersonalizedAds = sBridge.getSharedPreferncesInstance().getBoolean(KEY_NON_PERSONALIZED_ADS, false);
                } catch (java.lang.ClassCastException e) {
                    useNonPersonalizedAds = sBridge.getSharedPreferncesInstance().getInt(KEY_NON_PERSONALIZED_ADS, 1) == 0;
                }
                FirebaseAnalytics.getInstance(getActivity()).setUserProperty("useNPA", String.valueOf(useNonPersonalizedAds));
                Logger.logmsg("new_gdpr consent", "onConsentInfoUpdated setting firebase user property useNPA to [%s]", String.valueOf(useNonPersonalizedAds));
                // Before the native side is ready, the location is only written to preferences.
                // Afterwards it is forwarded through setLocationToEEA, but only if no stored value
                // exists, so an earlier stored choice is not overwritten.
                if (!sIsCocosLoaded) {
                    Logger.logmsg("new_gdpr consent", "onConsentInfoUpdated, but not saved to cpp, took %d milliseconds. User is in European Economic Area or unknown = [%b]", System.currentTimeMillis() - timeStampForRequest[0], isRequestLocationInEAAOrUnknown);
                    sBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_TAG_FOR_IS_LOCATION_IN_EAA, isRequestLocationInEAAOrUnknown).apply();
                    mIsLocationSaved = false;
                } else {
                    mIsLocationSaved = true;
                    if (!sBridge.getSharedPreferncesInstance().contains(KEY_TAG_FOR_IS_LOCATION_IN_EAA)) {
                        Logger.logmsg("new_gdpr consent", "onConsentInfoUpdated, saved to cpp from consent sdk response, took %d milliseconds. User is in European Economic Area or unknown = [%b]", System.currentTimeMillis() - timeStampForRequest[0], isRequestLocationInEAAOrUnknown);
                        setLocationToEEA(isRequestLocationInEAAOrUnknown);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Logger.logmsg("new_gdpr consent", "onFailedToUpdateConsentInfo because [%s], unknown user location", errorDescription);
            }
        };
        Logger.logmsg("new_gdpr consent", "Requesting consent info update now");
        timeStampForRequest[0] = System.currentTimeMillis();
        ConsentInformation instance = consentInformation.get();
        if (instance != null) {
            instance.requestConsentInfoUpdate(publisherIds, consentInfoUpdateListener);
        }
    }

    public void cppCalledMoreGamesInter() {
        showInterstitialAd(false);
    }

    /**
     * Runs once per instance. The rewarded video is created before the premium check, so premium
     * users still get it. The app-open ad is created here only when it is not already created
     * before SDK init in initializeAds.
     */
    public void createAds() {
        if (!mHasCreatedAds) {
            mHasCreatedAds = true;
            Logger.logmsg("AdMobAds", "Creating ads");
            createRewardedVideo();

            if (sIsPremium) {
                return;
            }
            if (!RemoteConfigManger.getInstance().shouldLoadAppOpenAdBeforeInitSdk()) {
                createAppOpenAdIfNeeded(this);
            }
            createInterstitialAds();
            createBanner();
            createMiscAds();

        }
    }

    /**
     * Creation must come first, because every load method skips slots that are still null.
     */
    public void createAndLoadAllAds() {
        createAds();
        loadAllAds();
    }

    /**
     * Fills only the main RV slot, once.
     */
    public void createRewardedVideo() {
        Logger.logmsg("Rewarded_Videos", "Creating rv object");

        Logger.logmsg("Rewarded_Videos", "Video Ads water fall is OFF");
        if (mSelectedRV == null) {
            mSelectedRV = AdFactory.createRewardedVideo(getActivity(), this, false);
        }
    }

    public Activity getActivity() {
        return sBridge.getActivity();
    }

    public ViewGroup getActivityContentView() {
        return sBridge.getActivityContentView();
    }

    /**
     * Created lazily with the application context, so it does not hold the activity.
     */
    public AdsCacheManager getAdsCacheManager() {
        if (mAdsCacheManager == null) {
            mAdsCacheManager = new AdsCacheManager(getActivity().getApplicationContext());
        }
        return mAdsCacheManager;
    }

    public boolean getAdsInitialized() {
        return mHasCreatedAds;
    }

    /**
     * Uses the real banner's height when one exists. Otherwise it estimates an adaptive or smart
     * banner height. The remote percentage is added on top, and the compound assignment truncates
     * to int: 10% of 155 is 15.5, so the result is 170.
     */
    public int getBannerHeightFromInstance() {
        if (sIsPremium) {
            return 0;
        }

        int adHeight;
        float addedHeight;
        float percentAddition;

        percentAddition = RemoteConfigManger.getInstance().getPercentOfBannerHeightToAdd() / 100f;

        if (null == mSelectedBanner) {
            if (RemoteConfigManger.getInstance().shouldUseAdaptiveBanners()) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float density = outMetrics.density;
                float adWidthPixels = outMetrics.widthPixels;

                // Converts the screen width from pixels to dp for the adaptive size. For example,
                // 1080 px at density 2.75 gives 392 dp after truncation.
                int adWidth = (int) (adWidthPixels / density);
                AdSize adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
                adHeight = adaptiveSize.getHeightInPixels(getActivity());
            } else {
                adHeight = (AdSize.SMART_BANNER.getHeightInPixels(getActivity()));
            }
        } else {
            adHeight = mSelectedBanner.getHeight();
        }

        addedHeight = percentAddition * adHeight;
        adHeight += addedHeight;

        return adHeight;
    }

    public IAdInterface getInterOnExit() {
        return mInterExit;
    }

    public boolean getIsLocationSaved() {
        return mIsLocationSaved;
    }

    public boolean getIsShouldCallVideoAvailable() {
        return sShouldCallVideoAvailable;
    }

    public IRewardedVideoInterface getOfflineRv() {
        return mOfflineSelectedRV;
    }

    public InterstitialPreLayer getPreInterstitialPreLayer() {
        if (mPreInterstitialLayer == null) {
            mPreInterstitialLayer = new InterstitialPreLayer();
        }
        return mPreInterstitialLayer;
    }

    public IInterstitialInterface getSelectedInterstitial() {
        return mSelectedInterstitial;
    }

    /**
     * Uppercase MD5 hex of the device's ANDROID_ID, added as a consent SDK test device in
     * setLocationToEEA.
     */
    public String getTestDeviceId() {
        return MD5(Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID)).toUpperCase();
    }

    /**
     * Three-state result: 1 when non-personalized ads are stored as true, 0 when stored as false,
     * and -1 when nothing is stored yet.
     */
    public int getUserUseNonPersonalizedAds() {
        SharedPreferences sharedPreferences = sBridge.getSharedPreferncesInstance();
        if (sharedPreferences.contains(KEY_NON_PERSONALIZED_ADS)) {
            return sharedPreferences.getBoolean(KEY_NON_PERSONALIZED_ADS, true) ? 1 : 0;
        }

        return -1;
    }

    /**
     * Opposite of getUserUseNonPersonalizedAds: 0 when non-personalized ads are stored as true, 1
     * when stored as false, and -1 when unset.
     */
    public int getUserUsePersonalizedAds() {
        SharedPreferences sharedPreferences = sBridge.getSharedPreferncesInstance();
        if (sharedPreferences.contains(KEY_NON_PERSONALIZED_ADS)) {
            return sharedPreferences.getBoolean(KEY_NON_PERSONALIZED_ADS, true) ? 0 : 1;
        }

        return -1;
    }

    public void handleRequestLocationInEuropeanEconomicAreaOrUnknown() {
        consentRequestByGoogle();
    }

    /**
     * Order matters. The app-open ad may be created and fetched first, then mediator priorities
     * are set before any ad is created, and the ads are created and loaded before the test device
     * ids are applied and MobileAds.initialize is called. The cache loads only in the completion
     * listener.
     */
    public void initializeAds(String appId) {
        if (RemoteConfigManger.getInstance().shouldLoadAppOpenAdBeforeInitSdk()) {
            Logger.logmsg("acme_app_open_ad", "Load app open before sdk init is open in FB");
            createAppOpenAdIfNeeded(this);
            loadAppOpenAd();
        } else {
            Logger.logmsg("acme_app_open_ad", "Load app open before sdk init is closed in FB. Will load it after SDK init");
        }


        setMediatorPriority();
        Logger.logmsg("acme_admob_init", "Staring ADMOB Ads initialization");
        createAndLoadAllAds();
        final String EMULATOR_CODE = "46BC0512D7A14E50B8077242A4AD7998";
        // Starts with the emulator code, then appends the fixed test ids.
        List<String> testDeviceIds = new ArrayList<>(Collections.singletonList(EMULATOR_CODE));
        testDeviceIds.addAll(mTestDevicesIds);
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Reads the npa preference as a boolean with default false and passes it to the
                // MBridge SDK as its do-not-track status.
                boolean useNonPersonalizedAds = sBridge.getSharedPreferncesInstance().getBoolean(KEY_NON_PERSONALIZED_ADS, false);
                MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(useNonPersonalizedAds);
                Logger.logmsg("acme_admob_init", "initializeAds ADMOB completed");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                if (!statusMap.isEmpty()) {
                    // Status is logged only when logging is enabled; a missing status is shown as
                    // "Unknown".
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        if (Logger.isLoggingEnabled()) {
                            Logger.logmsg("acme_admob_init", "Adapter name: [%s], Description: [%s], Latency: [%s], Initialization state: [%s]",
                                    getAdNetworkNameFromAdapterClass(adapterClass),
                                    status != null ? status.getDescription() : "Unknown",
                                    status != null ? status.getLatency() : "Unknown",
                                    status != null ? status.getInitializationState().name() : "Unknown");
                        }
                    }
                }
                Logger.logmsg("acme_ads_cache", "Ads cache initialized");
                // Cache loading waits until MobileAds reports initialization complete.
                AdsModule.this.getAdsCacheManager().loadAds();
            }
        });
    }

    public boolean isBannerAdLoaded() {
        return mSelectedBanner.isLoaded();
    }

    /**
     * The rewarded video loads even for premium users. Interstitials and app-open ads load only
     * for non-premium users, and the app-open ad loads here only when it was not loaded before SDK
     * init.
     */
    public void loadAllAds() {
        loadRv();
        if (sIsPremium) {
            return;
        }
        loadInterstitialAd();
        loadInterstitialOnExitIfNeeded();
        if (!RemoteConfigManger.getInstance().shouldLoadAppOpenAdBeforeInitSdk()) {
            loadAppOpenAd();
        }
    }

    /**
     * Exceptions from either load are logged and swallowed. If the main load throws, the offline
     * load is skipped.
     */
    public void loadInterstitialAd() {
        try {
            if (mSelectedInterstitial != null) {
                mSelectedInterstitial.load();
            }

            if (mOfflineSelectedInterstitial != null && isNetworkConnected()) {
                mOfflineSelectedInterstitial.load();
            }
        } catch (IllegalStateException e) {
            Logger.logmsg("interstitial ad", "Crash in loadInterstitialAd 1");
        } catch (Exception e) {
            Logger.logmsg("interstitial ad", "Crash in loadInterstitialAd 2");
        }
    }

    /**
     * Native interstitial and session-ad activities both end with the same finished callback;
     * other request codes are ignored.
     */
    public void onActivityResult(int requestType) {
        boolean shouldCallBackDismiss = (ACTIVITY_NATIVE_INTERSTITIAL_REQUEST_CODE == requestType || ACTIVITY_NATIVE_SESSION_AD_REQUEST_CODE == requestType);
        if (shouldCallBackDismiss) {
            callBackInterstitialAdFinished();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onCreate() {
    }

    /**
     * Destroy, pause and resume are each handled the same way: first every created ad, then the
     * IronSource SDK.
     */
    public void onDestroy(Activity activity) {
        ELifeCycle lifeCycle = ELifeCycle.DESTROY;
        handleLifeCycleForAds(lifeCycle);
        handleLifeCycleForSDKS(lifeCycle);
    }

    /**
     * Hands the main interstitial, the content view, the activity and this module to the lazily
     * created pre-interstitial layer.
     */
    public void onInterstitialOpened() {
        getPreInterstitialPreLayer().showPreInterstitial(getActivityContentView(), mSelectedInterstitial, getActivity(), this);
    }

    public void onPause(Activity activity) {
        ELifeCycle lifeCycle = ELifeCycle.PAUSE;
        handleLifeCycleForAds(lifeCycle);
        handleLifeCycleForSDKS(lifeCycle);
    }

    public void onResume(Activity activity) {
        ELifeCycle lifeCycle = ELifeCycle.RESUME;
        handleLifeCycleForAds(lifeCycle);
        handleLifeCycleForSDKS(lifeCycle);
    }

    public void onRestart() {

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void refreshBanner() {
        mSelectedBanner.refresh(getActivityContentView());
    }

    /**
     * Clears the C++ show wish on every banner first, so none of them reappears on its own, then
     * removes the main banner from the activity if it exists.
     */
    public void removeBanner() {
        for (IBannerInterface iBannerInterface : getAllBanners()) {
            iBannerInterface.setShouldShowFromCpp(false);
        }

        if (mSelectedBanner != null) {
            mSelectedBanner.remove(getActivity());
        }
    }

    private void Reskinner_AOL() {
    }

    private void Reskinner_Flurry() {
    }

    private void Reskinner_MoPub() {
    }

    private void Reskinner_Smaato() {
    }

    /**
     * Once true, video availability and the consent location are sent straight to C++ instead of
     * being deferred or only stored.
     */
    public void setIsCocosLoaded(boolean isLoaded) {
        AdsModule.sIsCocosLoaded = isLoaded;
    }

    public void setIsPremium(boolean isPremium) {
        AdsModule.sIsPremium = isPremium;
    }

    /**
     * Updates the consent SDK status if the instance is alive and persists the choice. Choosing
     * non-personalized ads also stores and applies the child-directed tag. Choosing personalized
     * ads only removes the stored tag and leaves the SDK's current tag as it is.
     */
    public void setUseNonPersonalizedAdsOnInstance(boolean useNonPersonalizedAds) {
        ConsentInformation instance = consentInformation.get();
        if (instance != null) {
            instance.setConsentStatus(useNonPersonalizedAds ? ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED);
        }
        Logger.logmsg("new_gdpr consent", "Cpp says use npa = [%b]. Saving to prefs", useNonPersonalizedAds);
        sBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_NON_PERSONALIZED_ADS, useNonPersonalizedAds).apply();

        if (useNonPersonalizedAds) {
            sBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_TAG_FOR_CHILDREN, true).apply();
            setSdkToTagForChildren(true);
        } else {
            sBridge.getSharedPreferncesInstance().edit().remove(KEY_TAG_FOR_CHILDREN).apply();
        }
    }

    /**
     * Marks every existing banner as wanted by C++, creates the main banner if it is missing, and
     * shows it only when the device is online.
     */
    public void showBanner() {
        for (IBannerInterface iBannerInterface : getAllBanners()) {
            iBannerInterface.setShouldShowFromCpp(true);
        }

        if (mSelectedBanner == null) {
            createBanner();
        }

        if (isNetworkConnected()) {
            mSelectedBanner.show(getActivityContentView());
        }
    }

    /**
     * Shows nothing unless the remote exit flag is on. Otherwise it sends the dismiss callback, so
     * C++ still gets an end signal.
     */
    public void showExitFullScreenAdPopupOnInstance(boolean shouldShowStatic) {
        boolean shouldShowInterOnExit = RemoteConfigManger.getInstance().shouldShowInterstitialOnExit();
        if (shouldShowInterOnExit) {
            Logger.logmsg(Logger.INTER_EXIT, "Java wants to show exit on inter. Firebase value is true.");
            showInterstitialAd(true, shouldShowStatic);
        } else {
            Logger.logmsg(Logger.INTER_EXIT, "Want to show inter on exit but firebase value os false");
            callBackDismissInterstitialAd();
        }
    }

    public void showInterstitialAd(boolean shouldShowStatic) {
        showInterstitialAd(false, shouldShowStatic);
    }

    /**
     * Calls the four Reskinner hooks when any ad type uses ADMOB. It runs in the constructor
     * before remote priorities are read, so it sees the starting mediators, which are all ADMOB.
     */
    public void startInitialization(final Activity activity) {
        if (EMediators.ADMOB == mInterstitialMediator || EMediators.ADMOB == mRvMediator || EMediators.ADMOB == mBannerMediator) {
            Reskinner_Flurry();
            Reskinner_AOL();
            Reskinner_MoPub();
            Reskinner_Smaato();
        }
    }

    /**
     * The shared gates run first, then routing: static takes priority over exit, and exit over
     * main. Each refusal sends the dismiss callback, and each handle method sends it too when its
     * ad is not ready.
     */
    public void showInterstitialAd(boolean shouldShowOnExit, boolean shouldShowStatic) {
        Logger.logmsg(getTagsForAllInters(), "Java invoking show interstitial is static [%b]. is exit [%b]", shouldShowStatic, shouldShowOnExit);
        if (!canShowAnyInterstitialAd()) {
            Logger.logmsg(getTagsForAllInters(), "Can not show interstitial. User is premium or activity not valid or Cp is open");
            callBackDismissInterstitialAd();
            return;
        }
        if (!shouldShowInterAfterOfferWall()) {
            Logger.logmsg(getTagsForAllInters(), "Can not show interstitial. Just showed offerwall or need To Show Native Interstitial or should Show Offline Interstitial");
            callBackDismissInterstitialAd();
            return;
        }

        if (shouldShowStatic) {
            handleShowInterstitialStatic();
        } else {
            if (shouldShowOnExit) {
                handleShowInterstitialExit();
            } else {
                handleShowInterstitialMain();
            }
        }
    }

    private boolean shouldShowInterAfterOfferWall() {
        return true;
    }

    /**
     * Same as showExitFullScreenAdPopup(false).
     */
    public static void showExitFullScreenAdPopup() {
        Logger.logmsg(getTagsForAllInters(), "Java AdsModule is calling to show interstitial exit is static param is empty");
        sInstance.showExitFullScreenAdPopupOnInstance(false);
    }

    /**
     * Same as showFullScreenAdPopup(false): a main, non-static, non-exit interstitial.
     */
    public static void showFullScreenAdPopup() {
        Logger.logmsg(getTagsForAllInters(), "Java AdsModule is calling to show interstitial. is static param empty");
        sInstance.showInterstitialAd(false, false);
    }
}
