/*
 * Carries timing values for one ad request. Of its inputs, only the start time, end time and retry
 * count can be read back, and it can flush an ad response payload.
 */
package app.ads2

import com.snap.renbezo.internal.w_2

// Only the start time, end time and retry count are kept; the other values are accepted but not stored.
class AdMetricsData(
    var startTime: Long? = null,
    var endTime: Long? = null,
    requestCount: Int,
    var retryCount: Int? = null,
    elapsedTime: Long? = null,
    dnsTime: Long? = null,
    connectTime: Long? = null,
    firstByteTime: Long? = null,
    isCached: Boolean? = null,
    lastByteTime: Long? = null,
    responseSize: Long? = null,
    requestSize: Long = 0L,
    timeoutMs: Long? = null,
    queuedAt: Long = 0L,
    cacheTime: Long? = null,
    retryDelayMs: Long = 0L,
    totalTime: Long = 0L,
    parseTime: Long? = null,
    renderTime: Long? = null,
    host: String? = null,
    contentType: String? = null,
    adProduct: w_2,
    errorType: String? = null,
    requestTag: String? = null
) {
    /**
     * Calls flush on the payload's ad response, then reads its demand source and request ID
     * without keeping either.
     */
    fun flushUsage(payload: AdResponsePayload) {
        payload.adResponse.flush()
        payload.adResponse.demandSource.toString()
        payload.requestId
    }

    fun setLabel(v: String) {}
    fun setElapsedTime(v: Long?) {}
}
