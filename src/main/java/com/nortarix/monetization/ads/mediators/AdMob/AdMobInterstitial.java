/*
 * The three setters decide the ad unit and the log tags. The unit id is read again on every call,
 * so changing the exit flag switches which cache queue isLoaded, load and show use. mIsShowing is
 * set on the UI thread before the ad is handed to the cache, and it is cleared in both end
 * callbacks. Both of those callbacks also call AdsModule.callBackDismissInterstitialAd, so native
 * code hears the interstitial has ended whether it was dismissed or failed to show. The lifecycle
 * methods are empty because the cache owns the ads.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;

import java.util.ArrayList;
import java.util.List;

import ads.cache.format.AdShowCallback;

/**
 * AdMob interstitial. Its ads are loaded and kept by the ads cache of AdsModule, one queue per ad
 * unit, so this object holds no ad itself: it is loaded while the cache holds one for its unit,
 * and show() takes the oldest. The exit interstitial has its own ad unit; the main and static ones
 * share the main unit.
 */
public class AdMobInterstitial implements IInterstitialInterface {

    private final AdsModule mAdsModule;
    private final Activity mActivity;
    /**
     * Selects the exit ad unit and adds the exit log tag.
     */
    private boolean mIsOnExit;
    private boolean mIsOnStart;
    private boolean mIsStatic;
    private boolean mIsShowing;

    public AdMobInterstitial(AdsModule adsModule, Activity activity) {
        mAdsModule = adsModule;
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AdsModule getAdsModule() {
        return mAdsModule;
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(mIsOnExit ? R.string.admob_interstitial_exit_id : R.string.admob_interstitial_ad_unit_id);
    }

    public String[] getLogTags() {
        // For example, an exit interstitial that is also static gets AdMobAds,
        // AdMobAds_Interstitial, INTER_EXIT and INTER_STATIC, in that order.
        List<String> tags = new ArrayList<>();
        tags.add("AdMobAds");
        tags.add("AdMobAds_Interstitial");
        if (mIsOnExit) {
            tags.add(Logger.INTER_EXIT);
        }
        if (mIsStatic) {
            tags.add(Logger.INTER_STATIC);
        }
        if (mIsOnStart) {
            tags.add("acme_inter_on_start");
        }
        return tags.toArray(new String[0]);
    }

    protected boolean isOffline() {
        return false;
    }

    @Override
    public void setIsOnExit(boolean isOnExit) {
        mIsOnExit = isOnExit;
    }

    @Override
    public void setIsOnStart(boolean isOnStart) {
        mIsOnStart = isOnStart;
    }

    @Override
    public void setIsStatic(boolean isStatic) {
        mIsStatic = isStatic;
    }

    @Override
    public boolean isLoaded() {
        // True while the queue for the current unit holds at least one ad, so an exit and a main
        // object can answer differently at the same moment.
        return getAdsModule().getAdsCacheManager().getAvailableCount(getAdUnitId()) > 0;
    }

    /**
     * The cache loads and refills the unit on its own, so this only reports what it holds.
     */
    @Override
    public void load() {
        Logger.logmsg(getLogTags(), "Ads cache holds [%d] %s interstitials for ad unit [%s]", getAdsModule().getAdsCacheManager().getAvailableCount(getAdUnitId()), isOffline() ? "offline" : "online", getAdUnitId());
    }

    @Override
    public boolean isExpired() {
        // Always false, so AdsModule never reloads this object on resume; refilling is left to the
        // cache.
        return false;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void show() {
        // The cache's showAd is called from the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logmsg(getLogTags(), "Showing interstitial of ad unit [%s]", getAdUnitId());
                // Set before showAd, so isShowing() is already true while the cache starts the ad.
                mIsShowing = true;
                getAdsModule().getAdsCacheManager().showAd(getAdUnitId(), getActivity(), new AdShowCallback() {
                    @Override
                    public void onAdClicked() {
                        AdsModule.sBridge.reportEventInterstitialTap(EMediators.ADMOB.name());
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.logmsg(getLogTags(), "Interstitial dismissed");
                        // Cleared before the module is told, so AdsModule sees the interstitial as
                        // no longer showing when it handles the dismissal.
                        mIsShowing = false;
                        getAdsModule().callBackDismissInterstitialAd();
                        // Only logs how many ads the cache now holds for the unit, after this show
                        // took one.
                        load();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Logger.logmsg(getLogTags(), "Interstitial failed to show because [%s]", adError.getMessage());
                        // A failure to show is reported to native code in the same way as a
                        // dismissal, but without the follow-up count log.
                        mIsShowing = false;
                        getAdsModule().callBackDismissInterstitialAd();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The shown event is tied to the full-screen content appearing, not to the
                        // impression callback left empty below.
                        AdsModule.sBridge.reportEventInterstitialShown(EMediators.ADMOB.name());
                    }

                    @Override
                    public void onPaidEvent(AdValue adValue) {
                    }

                    // Rewards do not apply to interstitials, so this callback is left empty.
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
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
    }
}
