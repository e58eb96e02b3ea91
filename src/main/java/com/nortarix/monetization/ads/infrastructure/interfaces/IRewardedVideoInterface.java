package com.nortarix.monetization.ads.infrastructure.interfaces;

public interface IRewardedVideoInterface extends IAdInterface {
    String getAdUnitId();

    /**
     * Shows the video. Its end is reported through ICallBacksToCpp.callBackVideoEnded, with the
     * skipped flag set on AdsModule before.
     */
    void show();
}
