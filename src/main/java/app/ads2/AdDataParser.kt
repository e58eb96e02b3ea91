/*
 * Parses raw ad response bytes into render data inside a trace span, then logs a summary of the
 * parsed ad and reports how long the work took. The response parser and the ad logger come from
 * providers wrapped in lazy values. Each provider is asked only on first use, and the same
 * instance is reused after that. Both the timestamp and the duration are read from the injected
 * clock.
 */
package app.ads2

import com.snap.renbezo.internal.d1_2
import com.snap.renbezo.internal.u1_2
import com.snap.renbezo.internal.w_2

class AdDataParser(
    protoParserProvider: DependencyProvider<AdResponseParser>,
    val clock: DeviceClock,
    adLoggerProvider: DependencyProvider<AdLogger>,
    val tracer: Tracer,
    val logger: Logger2,
    val config: AdConfig,
) : d1_2 {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still end up sharing one
     * parser instance.
     */
    val protoLazy: Lazy<AdResponseParser> = lazy { protoParserProvider.get() }

    val adLoggerLazy: Lazy<AdLogger> = lazy { adLoggerProvider.get() }

    override fun a(
        adClientId: String,
        requestInfo: w_2,
        rawData: ByteArray,
        format: d1_2.a_2,
        source: u1_2,
        timestampMs: Long?,
    ): TracedResponse {
        return tracer.trace("AdDataParserImpl parse adRenderData proto") {
            val startTime = clock.elapsedRealtime()
            val shouldReportTiming = config.shouldRecordDuration()
            // A null timestamp falls back to the clock's current wall time, so the parser always
            // receives a value.
            val actualTimestamp = timestampMs ?: clock.currentTimeMillis()

            val result = getProtoParser().parseAdResponse(
                adClientId = adClientId,
                requestInfo = requestInfo,
                rawData = rawData,
                timestampMs = actualTimestamp,
                startupLatencyProbation = source,
                shouldReportTiming = shouldReportTiming,
            )

            logParsedAd(result)

            // The measured span covers both the parse and the summary log. For example, a start of
            // 1000 and an end of 1042 report 42.
            val elapsed = clock.elapsedRealtime() - startTime

            getAdLogger().logDownloadProgress(
                result.adRenderDataType,
                elapsed,
                d1_2.a_2.PROTO
            )

            result
        }
    }

    fun getAdLogger(): AdLogger = adLoggerLazy.value

    fun getProtoParser(): AdResponseParser = protoLazy.value

    fun logParsedAd(renderData: AdResponseRenderData) {
        // Only the first snap is inspected. An empty list or any missing link in the chain yields
        // false.
        val zipStreaming =
            renderData.snapDataList
                .firstOrNull()
                ?.richMediaZipPackageInfo
                ?.optimalRendition
                ?.isStreaming ?: false

        val message =
            "AdRenderData parsed {adId = ${renderData.adIdString}" +
                    ", adTypes = ${renderData.adTypes}" +
                    ", lineItemId = ${renderData.lineItemId}" +
                    ", adKey = ${renderData.snapUrl}" +
                    " adProduct = ${renderData.adProduct}" +
                    ", adType = ${renderData.renderType}" +
                    ", mediaUrls = ${renderData.snapTitles}" +
                    ", zipStreaming = $zipStreaming" +
                    ", storyAd = ${renderData.storyAd}" +
                    ", isDpaAd = ${renderData.isStoryAdSnap}" +
                    "} for adClientId = ${renderData.adClientIdValue} is parsed."

        logger.log("AdDataParserImpl", message)
    }

    companion object
}
