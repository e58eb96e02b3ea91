/*
 * mWasLoaded starts false, so the first load() that finds a cached video reports "available" to
 * AdsModule. After that, load() reports only when the answer flips. Each load() call cancels the
 * pending poll and, while the cache is empty, posts one new poll on the main looper, so at most
 * one poll is waiting at a time. show() sets the skipped flag on AdsModule; the reward callback
 * clears it and reports the end to the bridge. A dismissal or a failure to show calls
 * callBackVideoEnded and then polls again.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;

import ads.cache.format.AdShowCallback;

/**
 * AdMob rewarded video. Its ads are loaded and kept by the ads cache of AdsModule, so it is loaded
 * while the cache holds one for its unit. load() tells AdsModule when that changes, and while the
 * cache holds none it looks again every AdsModule.DELAY_MILLIS_ON_LOAD_FAIL milliseconds.
 * A video counts as skipped unless its reward is earned.
 */
public class AdMob_RewardedVideo implements IRewardedVideoInterface {

    private final Activity mActivity;
    private final AdsModule mAdsModule;
    /**
     * Polls are posted to the main looper, so a polled load() runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so load() and destroy() can cancel the pending poll.
     */
    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    /**
     * The availability last told to AdsModule.
     */
    private boolean mWasLoaded;
    private boolean mIsShowing;

    public AdMob_RewardedVideo(Activity activity, AdsModule adsModule) {
        mActivity = activity;
        mAdsModule = adsModule;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AdsModule getAdsModule() {
        return mAdsModule;
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_rewardedvideo_ad_unit_id);
    }

    public String[] getLogTags() {
        return new String[]{"AdMobAds", "Rewarded_Videos"};
    }

    protected boolean isOffline() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return getAdsModule().getAdsCacheManager().getAvailableCount(getAdUnitId()) > 0;
    }

    @Override
    public void load() {
        // Cancels any pending poll before deciding whether to post a new one, so repeated calls
        // leave at most one poll queued.
        mHandler.removeCallbacks(mLoadRunnable);
        boolean isLoaded = isLoaded();
        Logger.logmsg(getLogTags(), "Ads cache has %s %s rewarded video for ad unit [%s]", isLoaded ? "a" : "no", isOffline() ? "offline" : "online", getAdUnitId());
        // For example, when the cache is empty at the first call, false equals false, so nothing
        // is reported and a poll follows. When a poll finds a video, true differs from false, so
        // available is reported and polling stops. After show() takes the only video, the load()
        // on dismissal finds false, reports unavailable and resumes polling.
        if (isLoaded != mWasLoaded) {
            mWasLoaded = isLoaded;
            getAdsModule().callBackVideoAvailableChanged(this, isLoaded);
        }
        if (!isLoaded) {
            mHandler.postDelayed(mLoadRunnable, AdsModule.DELAY_MILLIS_ON_LOAD_FAIL);
        }
    }

    @Override
    public boolean isExpired() {
        // Always false, so AdsModule never reloads this object on resume; the cache decides when
        // to refill.
        return false;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void show() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; the zone logged here is the same one used by the tap,
                // start and end reports below.
                Logger.logmsg(getLogTags(), "Showing rewarded video of ad unit [%s] for zone [%s]", getAdUnitId(), AdsModule.getVideoZone());
                // Skipped until the reward is earned.
                AdsModule.setVideoSkipped(true);
                mIsShowing = true;
                getAdsModule().getAdsCacheManager().showAd(getAdUnitId(), getActivity(), new AdShowCallback() {
                    @Override
                    public void onAdClicked() {
                        AdsModule.sBridge.reportVideoTap(AdsModule.getVideoZone());
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.logmsg(getLogTags(), "Rewarded video dismissed");
                        mIsShowing = false;
                        // If onUserEarnedReward ran before this, the skipped flag is already
                        // false; otherwise AdsModule sees the video as skipped.
                        getAdsModule().callBackVideoEnded();
                        // Checks the cache again after one video was taken, which reports
                        // unavailable and restarts polling if it is now empty.
                        load();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Logger.logmsg(getLogTags(), "Rewarded video failed to show because [%s]", adError.getMessage());
                        mIsShowing = false;
                        // A video that fails to show also ends with the skipped flag still set,
                        // since no reward was earned.
                        getAdsModule().callBackVideoEnded();
                        load();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Reported when the full-screen content appears; the end is reported
                        // separately, either here in the reward callback or through AdsModule on
                        // dismissal.
                        AdsModule.sBridge.reportVideoStarted(AdsModule.getVideoZone());
                    }

                    @Override
                    public void onPaidEvent(AdValue adValue) {
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Logger.logmsg(getLogTags(), "User earned reward [%d %s]", rewardItem.getAmount(), rewardItem.getType());
                        // Only a reward clears the skipped flag, so it is the single path that
                        // marks the video as watched.
                        AdsModule.setVideoSkipped(false);
                        AdsModule.sBridge.reportVideoEnded(AdsModule.getVideoZone());
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        // Without this, an empty cache would keep load() posting itself after the ad object is
        // gone.
        mHandler.removeCallbacks(mLoadRunnable);
    }
}
