/*
 * Bundles one ad request's client id, targeting and analytics info, with defaults for the
 * disposable, lifecycle, shadow flag, Petra setting and ranking context.
 */
package app.ads2

import com.snap.renbezo.internal.b3_2

data class AdRequest2(
        val adClientId: String,
        val adRequestTargetingParams: AdRequestTargetingParams,
        val adRequestAnalyticsInfo: AdRequestAnalyticsInfo,
        val disposable: Disposable2? = null,
        val adEntityLifecycle: b3_2 = b3_2.USER_SCOPE,
        val isShadowRequest: Boolean = false,
        val petraSetting: PetraSetting = PetraSetting(),
        val adRankingContext: AdRankingContext? = null
) {
    /**
     * Recomputed on each read from storySessionId; null when that id is null.
     */
    val analyticsLongId: Long?
        get() = adRequestAnalyticsInfo.storySessionId?.toLong()

    /**
     * Names itself AdRequest, not AdRequest2, while listing all eight constructor fields.
     */
    override fun toString(): String {
        return "AdRequest(adClientId=$adClientId, adRequestTargetingParams=$adRequestTargetingParams, " +
                "adRequestAnalyticsInfo=$adRequestAnalyticsInfo, disposable=$disposable, " +
                "adEntityLifecycle=$adEntityLifecycle, isShadowRequest=$isShadowRequest, " +
                "petraSetting=$petraSetting, adRankingContext=$adRankingContext)"
    }
}
