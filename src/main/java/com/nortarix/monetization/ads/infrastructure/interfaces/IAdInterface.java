package com.nortarix.monetization.ads.infrastructure.interfaces;

/**
 * What AdsModule asks of every ad object, whatever its type.
 */
public interface IAdInterface {
    boolean isShowing();

    boolean isLoaded();

    /**
     * True when the ad should be loaded again; AdsModule checks it on resume.
     */
    boolean isExpired();

    void load();

    void onResume();

    void onPause();

    void destroy();
}
