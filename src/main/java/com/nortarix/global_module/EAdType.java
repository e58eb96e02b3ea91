package com.nortarix.global_module;

/**
 * The ad formats whose mediator can be chosen through remote config.
 */
public enum EAdType {
    BANNER,
    INTERSTITIAL,
    VIDEO
}
