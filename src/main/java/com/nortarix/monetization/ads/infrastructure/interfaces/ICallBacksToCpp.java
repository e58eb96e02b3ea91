package com.nortarix.monetization.ads.infrastructure.interfaces;

/**
 * How ad objects report back to the module that forwards to native code.
 */
public interface ICallBacksToCpp {
    /**
     * An interstitial ended, or could not be shown.
     */
    void callBackDismissInterstitialAd();

    /**
     * A rewarded video's availability changed.
     */
    void callBackVideoAvailableChanged(IAdInterface ad, boolean isMainAvailable);

    /**
     * A rewarded video ended, or could not be shown.
     */
    void callBackVideoEnded();
}
