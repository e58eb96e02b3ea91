/*
 * Extension functions on AdRequest that read values from its adRequestTargetingParams and
 * adRequestAnalyticsInfo. Most return a single targeting value or a boolean test on one.
 * buildAdRequest instead passes the request's ids and timing to AdRequestBuilder.createAdEntity to
 * produce an AdEntity.
 */
package app.ads2

import com.snap.renbezo.internal.v6_2
import com.snap.renbezo.internal.z8_2

internal fun AdRequest.getVideoStateType(): z8_2 {
    return this.adRequestTargetingParams.videoStateType
}

internal fun AdRequest.getSessionType(): v6_2 {
    return this.adRequestTargetingParams.inventorySubType
}

internal fun AdRequest.isEmbeddedWebview(): Boolean {
    return this.adRequestTargetingParams.videoStateType == z8_2.EMBEDDED_WEBVIEW
}

internal fun AdRequest.isTargetAdUnit(): Boolean {
    // This is an exact string comparison against one fixed ad unit id, so any other id returns
    // false.
    return this.adRequestTargetingParams.adUnitId == "592803053d4549168d0a743cc9e7509f"
}

internal fun AdRequest.buildAdRequest(): AdEntity {
    val analyticsInfo = this.adRequestAnalyticsInfo
    // The analytics sessionId is passed twice: once inside AdMetricsData along with the slot id,
    // and once as the separate sessionId argument.
    return AdRequestBuilder.createAdEntity(
        adClientId,
        this,
        AdMetricsData(adSlotId = adRequestTargetingParams.adSlotId, sessionId = analyticsInfo.sessionId),
        requestId = analyticsInfo.requestId,
        sessionId = analyticsInfo.sessionId,
        requestTimestamp = analyticsInfo.requestTimestamp
    )
}
