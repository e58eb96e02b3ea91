/*
 * Each remote config key is paired with a typed default. getDefaults gathers the pairs into one
 * map, which RemoteConfigManger hands to Firebase when it is created and again before each
 * mediator priority read. The top-level constants cover memory watching and purchase timing, and
 * Ads holds the ad settings. A new key needs both its pair here and a put in getDefaults, or
 * Firebase serves its own static default (false or 0) for it.
 */
package com.nortarix.global_module.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config keys, each with the default served while the remote holds no value for it.
 */
public class RemoteConfigDefaultValues {

    /**
     * Key strings must match the parameter names in the Firebase console exactly. The constant
     * names mirror them in upper case.
     */
    public static final String KEY_IS_MEMORY_BOSS_ACTIVE = "is_memory_boss_active";
    public static final boolean IS_MEMORY_BOSS_ACTIVE = false;

    public static final String KEY_IS_IN_APP_AI_ACTIVE = "is_in_app_ai_active";
    /**
     * Defaults to true, so only a fetched false turns it off. Before any fetch, getBoolean returns
     * this value.
     */
    public static final boolean IS_IN_APP_AI_ACTIVE = true;

    public static final String KEY_HOW_MANY_HOURS_BEFORE_AVERAGE_PURCHASE_HOUR = "how_many_hours_before_average_purchase_hour";
    /**
     * A count of hours, read back through getLong and narrowed to int by RemoteConfigManger.
     */
    public static final int HOW_MANY_HOURS_BEFORE_AVERAGE_PURCHASE_HOUR = 2;

    public static final String KEY_HOW_MANY_DAYS_PAST_FROM_LAST_PURCHASE_TO_SHOW_SALE = "how_many_days_past_from_last_purchase_to_show_sale";
    /**
     * A count of days, read back through getLong and narrowed to int.
     */
    public static final int HOW_MANY_DAYS_PAST_FROM_LAST_PURCHASE_TO_SHOW_SALE = 7;

    public static class Ads {

        /**
         * Mediator priorities: 1 = ADMOB, 2 = IRONSOURCE, 3 = MOPUB (see AdsModule). These three are
         * not final: AdsModule seeds them from its current mediators.
         */
        public static final String KEY_MEDIATOR_BANNER_PRIORITY = "mediator_banner_priority";
        /**
         * Not final, so it is read afresh at each getDefaults call. A value seeded before
         * RemoteConfigManger is created lands in its first defaults, and a later one is picked up
         * by the reset inside getMediatorPriority.
         */
        public static int MEDIATOR_BANNER_PRIORITY = 1;

        public static final String KEY_MEDIATOR_INTERSTITIAL_PRIORITY = "mediator_interstitial_priority";
        /**
         * Seeded and re-read in the same way as the banner priority.
         */
        public static int MEDIATOR_INTERSTITIAL_PRIORITY = 1;

        public static final String KEY_MEDIATOR_RV_PRIORITY = "mediator_rv_priority";
        /**
         * Serves every ad type other than BANNER and INTERSTITIAL in getMediatorPriority's switch,
         * which includes VIDEO.
         */
        public static int MEDIATOR_RV_PRIORITY = 1;

        public static final String KEY_IS_APP_OPEN_ACTIVE = "is_app_open_active";
        public static final boolean IS_APP_OPEN_ACTIVE = true;

        public static final String KEY_SHOULD_SHOW_APP_OPEN_ON_LAUNCH = "should_show_app_open_on_launch";
        public static final boolean SHOULD_SHOW_APP_OPEN_ON_LAUNCH = true;

        /**
         * The launch ad shows from this session on; the first session is 1.
         */
        public static final String KEY_FIRST_SESSION_TO_SHOW_APP_OPEN_ON_LAUNCH = "first_session_to_show_app_open_on_launch";
        /**
         * With 2, session 1 never gets the launch ad, and session 2 and later ones may get it.
         */
        public static final int FIRST_SESSION_TO_SHOW_APP_OPEN_ON_LAUNCH = 2;

        public static final String KEY_SHOULD_LOAD_APP_OPEN_AD_BEFORE_INIT_SDK = "should_load_app_open_ad_before_init_sdk";
        public static final boolean SHOULD_LOAD_APP_OPEN_AD_BEFORE_INIT_SDK = false;

        public static final String KEY_SHOULD_SHOW_INTERSTITIAL_ON_EXIT = "should_show_interstitial_on_exit";
        public static final boolean SHOULD_SHOW_INTERSTITIAL_ON_EXIT = true;

        /**
         * Off: the static interstitial is created and shown only when the remote value turns it on.
         */
        public static final String KEY_SHOULD_SHOW_STATIC_INTERSTITIAL = "should_show_static_interstitial";
        public static final boolean SHOULD_SHOW_STATIC_INTERSTITIAL = false;

        public static final String KEY_IS_BANNER_WATERFALL_ACTIVE = "is_banner_waterfall_active";
        public static final boolean IS_BANNER_WATERFALL_ACTIVE = false;

        public static final String KEY_IS_INTERSTITIAL_WATERFALL_ACTIVE = "is_interstitial_waterfall_active";
        public static final boolean IS_INTERSTITIAL_WATERFALL_ACTIVE = false;

        public static final String KEY_IS_RV_WATERFALL_ACTIVE = "is_rv_waterfall_active";
        /**
         * The three waterfall switches, for banner, interstitial and rv, each default to off and
         * are read by separate getters.
         */
        public static final boolean IS_RV_WATERFALL_ACTIVE = false;

        public static final String KEY_IS_INACTIVE_INTERSTITIAL_ENABLED = "is_inactive_interstitial_enabled";
        public static final boolean IS_INACTIVE_INTERSTITIAL_ENABLED = true;

        /**
         * In seconds: the time in the background that must be exceeded before the inactive
         * interstitial shows on return.
         */
        public static final String KEY_INACTIVE_INTERSTITIAL_COOL_DOWN = "inactive_interstitial_cool_down";
        /**
         * The only long default. With 30, a return after 31 seconds in the background qualifies,
         * and one after exactly 30 seconds does not.
         */
        public static final long INACTIVE_INTERSTITIAL_COOL_DOWN = 30L;

        public static final String KEY_SHOULD_SHOW_PROGRESS_DIALOG_BEFORE_INTER = "should_show_progress_dialog_before_inter";
        public static final boolean SHOULD_SHOW_PROGRESS_DIALOG_BEFORE_INTER = false;

        public static final String KEY_IS_FAKE_NO_FILL_FOR_RV = "is_fake_no_fill_for_rv";
        public static final boolean IS_FAKE_NO_FILL_FOR_RV = false;

        /**
         * A whole percentage of the banner height added on top of it.
         */
        public static final String KEY_PERCENT_OF_BANNER_HEIGHT_TO_ADD = "percent_of_banner_height_to_add";
        /**
         * With 0 nothing is added. A value of 15 on a 50-pixel banner would add 7.5 pixels.
         */
        public static final int PERCENT_OF_BANNER_HEIGHT_TO_ADD = 0;

        public static final String KEY_SHOULD_USE_ADAPTIVE_BANNERS = "should_use_adaptive_banners";
        public static final boolean SHOULD_USE_ADAPTIVE_BANNERS = true;

        public static final String KEY_OFFLINE_ADS_ACTIVE = "offline_ads_active";
        public static final boolean OFFLINE_ADS_ACTIVE = false;
    }

    /**
     * Every key with its default. The mediator priorities are read as they are at the call.
     */
    static Map<String, Object> getDefaults() {
        // A new map is built on each call. The values are autoboxed, so Firebase sees a Boolean,
        // an Integer or a Long.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_IS_MEMORY_BOSS_ACTIVE, IS_MEMORY_BOSS_ACTIVE);
        defaults.put(KEY_IS_IN_APP_AI_ACTIVE, IS_IN_APP_AI_ACTIVE);
        defaults.put(KEY_HOW_MANY_HOURS_BEFORE_AVERAGE_PURCHASE_HOUR, HOW_MANY_HOURS_BEFORE_AVERAGE_PURCHASE_HOUR);
        defaults.put(KEY_HOW_MANY_DAYS_PAST_FROM_LAST_PURCHASE_TO_SHOW_SALE, HOW_MANY_DAYS_PAST_FROM_LAST_PURCHASE_TO_SHOW_SALE);
        // These three puts are the only ones whose value can differ between calls, because only
        // the mediator fields are not final.
        defaults.put(Ads.KEY_MEDIATOR_BANNER_PRIORITY, Ads.MEDIATOR_BANNER_PRIORITY);
        defaults.put(Ads.KEY_MEDIATOR_INTERSTITIAL_PRIORITY, Ads.MEDIATOR_INTERSTITIAL_PRIORITY);
        defaults.put(Ads.KEY_MEDIATOR_RV_PRIORITY, Ads.MEDIATOR_RV_PRIORITY);
        defaults.put(Ads.KEY_IS_APP_OPEN_ACTIVE, Ads.IS_APP_OPEN_ACTIVE);
        defaults.put(Ads.KEY_SHOULD_SHOW_APP_OPEN_ON_LAUNCH, Ads.SHOULD_SHOW_APP_OPEN_ON_LAUNCH);
        defaults.put(Ads.KEY_FIRST_SESSION_TO_SHOW_APP_OPEN_ON_LAUNCH, Ads.FIRST_SESSION_TO_SHOW_APP_OPEN_ON_LAUNCH);
        defaults.put(Ads.KEY_SHOULD_LOAD_APP_OPEN_AD_BEFORE_INIT_SDK, Ads.SHOULD_LOAD_APP_OPEN_AD_BEFORE_INIT_SDK);
        defaults.put(Ads.KEY_SHOULD_SHOW_INTERSTITIAL_ON_EXIT, Ads.SHOULD_SHOW_INTERSTITIAL_ON_EXIT);
        defaults.put(Ads.KEY_SHOULD_SHOW_STATIC_INTERSTITIAL, Ads.SHOULD_SHOW_STATIC_INTERSTITIAL);
        defaults.put(Ads.KEY_IS_BANNER_WATERFALL_ACTIVE, Ads.IS_BANNER_WATERFALL_ACTIVE);
        defaults.put(Ads.KEY_IS_INTERSTITIAL_WATERFALL_ACTIVE, Ads.IS_INTERSTITIAL_WATERFALL_ACTIVE);
        defaults.put(Ads.KEY_IS_RV_WATERFALL_ACTIVE, Ads.IS_RV_WATERFALL_ACTIVE);
        defaults.put(Ads.KEY_IS_INACTIVE_INTERSTITIAL_ENABLED, Ads.IS_INACTIVE_INTERSTITIAL_ENABLED);
        // Firebase returns this through getLong, the same call RemoteConfigManger uses for the int
        // defaults.
        defaults.put(Ads.KEY_INACTIVE_INTERSTITIAL_COOL_DOWN, Ads.INACTIVE_INTERSTITIAL_COOL_DOWN);
        defaults.put(Ads.KEY_SHOULD_SHOW_PROGRESS_DIALOG_BEFORE_INTER, Ads.SHOULD_SHOW_PROGRESS_DIALOG_BEFORE_INTER);
        defaults.put(Ads.KEY_IS_FAKE_NO_FILL_FOR_RV, Ads.IS_FAKE_NO_FILL_FOR_RV);
        defaults.put(Ads.KEY_PERCENT_OF_BANNER_HEIGHT_TO_ADD, Ads.PERCENT_OF_BANNER_HEIGHT_TO_ADD);
        defaults.put(Ads.KEY_SHOULD_USE_ADAPTIVE_BANNERS, Ads.SHOULD_USE_ADAPTIVE_BANNERS);
        defaults.put(Ads.KEY_OFFLINE_ADS_ACTIVE, Ads.OFFLINE_ADS_ACTIVE);
        return defaults;
    }
}
