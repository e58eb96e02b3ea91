/*
 * Keeps at most one app open ad loaded and shows it when the app comes to the foreground, or on
 * launch when remote config and the session count allow. On Android Q and newer it tracks the
 * current activity through activity callbacks and hears process ON_START, which takes the resume
 * path if an activity paused since the last start and the launch path otherwise. The launch path
 * keeps polling through a Handler until an ad has loaded. Atomic flags guard the load in flight
 * and the ad showing, and dismissing an ad clears the state and fetches the next one.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.NortarixTimeUtils;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/** Loads and shows app open ads. */
public class AdMobAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    private static final String LOG_TAG = "AdMobAppOpenManager";

    /**
     * Delay between launch-path retries; with the limit of 15 attempts this gives 14 retries,
     * about 7 seconds in all, before giving up.
     */
    private static final long TIME_BETWEEN_ATTEMPTS_TO_SHOW_AN_ADVERTISEMENT = 500L;

    /**
     * Static, so every instance shares it and other code can read it through getIsShowingAd. It
     * turns true when a show starts and false on dismissal, on a failed show, or when no activity
     * is left at the delayed show.
     */
    private static final AtomicBoolean mIsShowingAd = new AtomicBoolean(false);
    private final AdsModule mAdsModule;
    /**
     * Counts launch-path checks that found no ad; reset to 0 when the attempt limit is reached.
     */
    private int mRetryAttempts;

    /**
     * True from onAdLoaded until load failure or dismissal; a failed show nulls mAppOpenAd but
     * leaves this set, which isAdAvailable covers by also checking the ad.
     */
    private final AtomicBoolean mIsLoaded = new AtomicBoolean(false);

    private AppOpenAd mAppOpenAd = null;

    /**
     * Claimed by compareAndSet in fetchAd so only one load runs; released by either load callback,
     * the 10-second timer, a missing activity or an exception.
     */
    private final AtomicBoolean mIsLoading = new AtomicBoolean(false);

    /**
     * Created on the first launch-path miss and reused; it carries delayed SHOW messages back into
     * showAdOnCreateApp.
     */
    private ShowAdWorker mShowWorker;

    /**
     * Follows the latest activity from the lifecycle callbacks and is set to null when any
     * activity is destroyed, so fetchAd and the delayed show check it before use.
     */
    private Activity mActivity;
    /**
     * Set on any pause and cleared at the end of each ON_START, so onStart can tell a return from
     * background from a fresh launch.
     */
    private boolean mActivityPaused;

    /**
     * Callback registration needs Android Q because Activity.registerActivityLifecycleCallbacks
     * arrived in API 29; on older versions no lifecycle event reaches this object, so nothing here
     * starts a show by itself.
     */
    public AdMobAppOpenManager(Activity activity, AdsModule adsModule) {
        Logger.logmsg("nortarix_app_open_ad", "App open object created");
        mActivity = activity;
        mAdsModule = adsModule;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getActivity().registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    /**
     * Refuses for premium users or while another interstitial is showing; it does not look at
     * mIsShowingAd, which callers check themselves.
     */
    private boolean canShowAd() {
        if (AdsModule.sIsPremium) {
            Logger.logmsg("nortarix_app_open_ad", "User is premium. Aborting to show request");
            return false;
        }
        if (isOtherInterstitialShowing()) {
            Logger.logmsg("nortarix_app_open_ad", "Other interstitial is showing. Aborting to show request");
            return false;
        }
        return true;
    }

    private AdRequest getAdRequest() {
        return  new AdRequest.Builder().build();
    }

    private String getAdUnitId() {
        return getActivity().getResources().getString(R.string.admob_ad_open_id);
    }

    public static AtomicBoolean getIsShowingAd() {
        return mIsShowingAd;
    }

    /**
     * Counts both the on-exit interstitial and the currently selected interstitial, either of
     * which blocks the app open ad.
     */
    private boolean isOtherInterstitialShowing() {
        boolean isAdOnExitShowing = mAdsModule.getInterOnExit() != null && mAdsModule.getInterOnExit().isShowing();
        IAdInterface inter = mAdsModule.getSelectedInterstitial();
        boolean isInterShowing = inter != null && inter.isShowing();
        return isInterShowing || isAdOnExitShowing;
    }

    /**
     * Runs only when remote config allows app open on launch and the session count, defaulting to
     * 1 when unset, reaches the configured first session; with a threshold of 3 and a count of 2
     * it returns without showing or retrying.
     */
    private void showAdOnCreateApp() {
        if(!RemoteConfigManger.getInstance().shouldShowAppOpenOnLaunch()) {
            Logger.logmsg("nortarix_app_open_ad", "App open on start is closed in firebase");
            return;
        }
        int sessionCount = SharedPreferncesManager.getInt("SESSION_COUNT", 1);
        Logger.logmsg("nortarix_app_open_ad", "Session count is [%d]", sessionCount);
        if(sessionCount < RemoteConfigManger.getInstance().getFirstSessionToShowAppOpenOnLaunch()) {
            return;
        }

        // Checking to see if we have an app open ad to show; one still loading is retried below
        if(mIsLoaded.get()) {
            Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....Ad is available");
            if (canShowAd() && !mIsShowingAd.get() && mIsLoaded.get()) {
                Logger.logmsg("app_open_on_start", "Figuring out weather to show ad or not....congrats, we can show ad");
                // Drops any queued retry so that a pending SHOW cannot run this path again after
                // the ad is shown.
                if(mShowWorker != null) {
                    mShowWorker.removeMessages(ShowAdWorker.SHOW);
                }
                showAd();
            }
        } else {
            // Example: the first miss makes the count 1 and queues a retry; misses 2 to 14 queue
            // more; the 15th gives up and resets the count, so at most 14 retries run.
            mRetryAttempts++;
            Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....oops ad is not available");
            if(mShowWorker == null) {
                mShowWorker = new ShowAdWorker(this);
            }
            // Clearing before sending keeps at most one SHOW message pending.
            mShowWorker.removeMessages(ShowAdWorker.SHOW);
            if(mRetryAttempts < 15) {
                Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....telling handler to try show the ad in [%.2f] seconds", TIME_BETWEEN_ATTEMPTS_TO_SHOW_AN_ADVERTISEMENT/1000f);
                mShowWorker.sendEmptyMessageDelayed(ShowAdWorker.SHOW, TIME_BETWEEN_ATTEMPTS_TO_SHOW_AN_ADVERTISEMENT);
            } else {
                mRetryAttempts = 0;
                Logger.logmsg("nortarix_app_open_ad", "Tried to many times. Giving up");
            }

        }

    }

    /**
     * The resume path makes one attempt and never retries; with no ad loaded it returns at once.
     */
    private void showAdOnResumeAd() {
        Logger.logmsg("nortarix_app_open_ad", "App came to foreground");
        if (mAppOpenAd == null) {
            return;
        }
        if (canShowAd() && !mIsShowingAd.get() && mIsLoaded.get()) {
            Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....congrats, we can show ad");
            showAd();
        }
    }

    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            Logger.logmsg("nortarix_app_open_ad", "Ad is already available aborting fetch");
            return;
        }

        // Only the caller that flips the flag from false to true starts a load; concurrent calls
        // return without doing anything.
        if(mIsLoading.compareAndSet(false, true)) {
            Logger.logmsg("nortarix_app_open_ad", "Ad is not available fetching one");
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError e) {
                            // A failure clears both load flags and the ad; nothing here refetches,
                            // so a later fetchAd call must retry.
                            super.onAdFailedToLoad(e);
                            mIsLoading.set(false);
                            mIsLoaded.set(false);
                            mAppOpenAd = null;
                            Logger.logmsg("nortarix_app_open_ad", "Open ad failed to load because [%s]", e.getMessage());
                        }

                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            mIsLoading.set(false);
                            mIsLoaded.set(true);
                            Logger.logmsg("nortarix_app_open_ad", "Open ad loaded");
                            super.onAdLoaded(ad);
                            mAppOpenAd = ad;
                        }
                    };
            AdRequest request = getAdRequest();

            try {
                final Activity activity = getActivity();
                if(activity != null) {
                    Logger.logmsg("nortarix_app_open_ad", "Invoked call to load add");
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            AppOpenAd.load(activity, getAdUnitId(), request, loadCallback);
                            // Release the loading flag after a timeout in case no callback arrives
                            new Timer().schedule(new TimerTask() {
                                @Override public void run() {
                                    mIsLoading.set(false);
                                }
                            }, NortarixTimeUtils.secondsToMilliseconds(10L));
                        }
                    });
                } else {
                    // No activity to load from: releases the flag so a later fetchAd can try again.
                    mIsLoading.set(false);
                }
            } catch (Exception e) {
                // Releases the loading flag so an exception does not block every later fetch.
                mIsLoading.set(false);
                Logger.logmsg("nortarix_app_open_ad", "Tried to invoke a call to load add but an exception has benn thrown [%s]", e.getMessage());
            }
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Utility method to check if ad is available to be shown. */
    public boolean isAdAvailable() {
        // Needs both the ad object and the loaded flag, so a failed show or a dismissed ad both
        // read as unavailable.
        return mAppOpenAd != null && mIsLoaded.get();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears the reference for whichever activity is destroyed, not only a matching one.
        mActivity = null;

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityPaused");
        mActivity = activity;
        mActivityPaused = true;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mActivity = activity;
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        mActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityStarted");
        // Show the ad (if available).
        Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....");

        // A pause since the last start means the app is coming back from background; otherwise it
        // is treated as launched.
        if(mActivityPaused) {
            showAdOnResumeAd();
        } else {
            Logger.logmsg("nortarix_app_open_ad", "App was created");
            showAdOnCreateApp();
        }
        mActivityPaused = false;
    }

    /** Shows the ad if one is not already showing. */
    public void showAd() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (isAdAvailable()) {
            // compareAndSet lets only one caller begin a show; the flag is set before the delayed
            // post, so calls made during the delay are refused.
            if(mIsShowingAd.compareAndSet(false, true)) {

                Logger.logmsg("nortarix_app_open_ad", "Got a call to show ad");

                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Logger.logmsg("nortarix_app_open_ad", "Ad clicked");
                        AdsModule.sBridge.reportEventAdOpenTap();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.logmsg("nortarix_app_open_ad", "Ad dismissed");
                        // Dismissal resets all state and calls fetchAd, so the next ad starts
                        // loading right away.
                        mAppOpenAd = null;
                        mIsShowingAd.set(false);
                        mIsLoaded.set(false);
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                        Logger.logmsg("nortarix_app_open_ad", "Ad failed to show. reason is [%s]", e.getMessage());
                        // A failed show drops the ad and frees the showing flag but, unlike
                        // dismissal, does not fetch another.
                        mAppOpenAd = null;
                        mIsShowingAd.set(false);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.logmsg("nortarix_app_open_ad", "Ad shown");
                    }
                };
                Logger.logmsg("nortarix_app_open_ad", "Invoking a call to show");
                // The Handler binds to the calling thread's Looper and runs the show 75 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAppOpenAd is read when this runs, not when it was posted. An activity
                        // destroyed meanwhile leaves nothing to show on, so the flag is released.
                        if (getActivity() == null) {
                            mIsShowingAd.set(false);
                            return;
                        }
                        mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                        mAppOpenAd.show(getActivity());

                    }
                }, 75);
            }
        }
    }


    /**
     * Holds the manager only weakly, so a queued SHOW message does not keep it alive; the
     * no-argument Handler constructor binds it to the Looper of the thread that creates it, which
     * is the thread running the launch path.
     */
    static class ShowAdWorker extends Handler {
        public final static int SHOW = 1;

        private final WeakReference<AdMobAppOpenManager> mAdMobAppOpenManager;

        ShowAdWorker(AdMobAppOpenManager adMobAppOpenManager) {
            mAdMobAppOpenManager = new WeakReference<>(adMobAppOpenManager);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SHOW: {
                    AdMobAppOpenManager adMobAppOpenManager = mAdMobAppOpenManager.get();
                    if(adMobAppOpenManager != null) {
                        // Reruns the whole launch path, including the config and session checks,
                        // not just the load test.
                        adMobAppOpenManager.showAdOnCreateApp();
                    }
                }
            }
        }
    }
}
