package com.nortarix.monetization.ads.infrastructure.interfaces;

public interface IInterstitialInterface extends IAdInterface {
    void setIsOnExit(boolean isOnExit);

    void setIsOnStart(boolean isOnStart);

    void setIsStatic(boolean isStatic);

    String getAdUnitId();

    /**
     * Shows the interstitial. Its end is reported through ICallBacksToCpp.callBackDismissInterstitialAd.
     */
    void show();
}
