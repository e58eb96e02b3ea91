package com.nortarix.crosspromotion;

/**
 * Implemented by the game to hear about cross promotion ads.
 */
public interface CrossPromotionTracker {
    void adDismissed(PromotionalAd adInfo);
}
