package com.nortarix.monetization.ads.infrastructure.enums;

/**
 * The ad networks an ad type can be served by. NONE means no ad object is built for that type.
 */
public enum EMediators {
    ADMOB,
    IRONSOURCE,
    MOPUB,
    NONE
}
