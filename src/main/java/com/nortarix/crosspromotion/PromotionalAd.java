package com.nortarix.crosspromotion;

/**
 * A cross promotion ad, as handed to CrossPromotionTracker. It carries nothing that the game reads.
 */
public class PromotionalAd {
}
