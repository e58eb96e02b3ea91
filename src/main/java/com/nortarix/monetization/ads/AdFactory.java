/*
 * Builds ad objects for whichever mediator AdsModule's static fields select, returning null when
 * that mediator is NONE or the request is refused. Only the ADMOB case creates objects, as AdMob
 * banner, interstitial or rewarded video classes. The shorter overloads pass false for the flags
 * they omit and delegate to the full versions. Interstitials get their exit, start and static
 * flags set right after creation.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobBanner;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobInterstitial;
import com.nortarix.monetization.ads.mediators.AdMob.AdMob_RewardedVideo;

public class AdFactory {

  /**
   * Delegates with isOnExit set to false.
   */
  @Nullable public static IBannerInterface createBanner(Activity activity, AdsModule adsModule, boolean isStatic) {
    return createBanner(activity, adsModule, isStatic, false);
  }

  /**
   * Delegates with showPopUp set to false.
   */
  @Nullable public static IInterstitialInterface createInterstitial(Activity activity, AdsModule adsModule, boolean isStatic, boolean isOnExit, boolean isOnStart) {
    return createInterstitial(activity, adsModule, isStatic, isOnExit, isOnStart, false);
  }

  /**
   * Chooses by AdsModule.mRvMediator alone: ADMOB yields an AdMob_RewardedVideo, NONE yields null.
   */
  @Nullable public static IRewardedVideoInterface createRewardedVideo(Activity activity, AdsModule adsModule, boolean isStatic, boolean rewardAsPaid) {
    IRewardedVideoInterface iRewardedVideoInterface = null;
    switch (AdsModule.mRvMediator) {
      case ADMOB:
        Logger.logmsg("offline_ads", "Offline ads are NOT active in Firebase. Aborting offline RV");
        iRewardedVideoInterface = new AdMob_RewardedVideo(activity, adsModule);
        break;
      case NONE:
        break;
    }
    return iRewardedVideoInterface;
  }

  @Nullable public static IBannerInterface createBanner(Activity activity, AdsModule adsModule, boolean isStatic, boolean isOnExit) {
    IBannerInterface iBannerInterface = null;
    switch (AdsModule.mBannerMediator) {
      case ADMOB:
        // Only non-static banners are built; a static request under ADMOB returns null, just as
        // NONE does.
        if(!isStatic) {
          Logger.logmsg("offline_ads", "Offline ads are NOT active in Firebase. Aborting offline banner");
          iBannerInterface = new AdMobBanner(activity, adsModule);
        }
        break;
      case NONE:
        break;
    }
    return iBannerInterface;
  }
  @Nullable public static IInterstitialInterface createInterstitial(Activity activity, AdsModule adsModule, boolean isStatic, boolean isOnExit, boolean isOnStart, boolean showPopUp) {
    IInterstitialInterface iInterstitialInterface = null;

    // Logs the flags and the selected mediator before choosing, so every call leaves a trace even
    // when nothing is created.
    Logger.logmsg("AdMobAds_Interstitial", "Got a call to create inter static [%b], exit [%b], start [%b]. Mediator is [%s]", isStatic, isOnExit, isOnStart, AdsModule.mInterstitialMediator.name());
    switch (AdsModule.mInterstitialMediator) {
      case ADMOB:
        Logger.logmsg("offline_ads", "Offline ads are NOT active in Firebase. Aborting offline interstitial");
        iInterstitialInterface = new AdMobInterstitial(adsModule, activity);
        break;
      case NONE:
        Logger.logmsg("AdMobAds_Interstitial", "Case None");
        break;
      // Any mediator value besides ADMOB and NONE also leaves the result null.
      default:
        Logger.logmsg("AdMobAds_Interstitial", "Case Default");
        break;
    }
    // Flags go only onto a created object, so the null result for NONE or other mediators is
    // returned untouched.
    if(iInterstitialInterface != null) {
      iInterstitialInterface.setIsOnExit(isOnExit);
      iInterstitialInterface.setIsOnStart(isOnStart);
      iInterstitialInterface.setIsStatic(isStatic);
    }
    return iInterstitialInterface;
  }

  /**
   * Delegates with rewardAsPaid set to false.
   */
  @Nullable public static IRewardedVideoInterface createRewardedVideo(Activity activity, AdsModule adsModule, boolean isStatic) {
    return createRewardedVideo(activity, adsModule, isStatic, false);
  }

}
