/*
 * Resolves ad requests. requestAds first checks a no-op flag pair and then an ad-request throttle
 * window, and returns an empty response with a reason if either applies. Otherwise it may append
 * inventory and subtype query parameters to the URL. It then passes the request, targeting, slots
 * and cleaned client id to the network adapter. The adapter's result is chained through
 * onAdResolved, through the filter chain in mapResponse, and through reportResponse, which logs
 * fill counts, multi-auction splits and prefetch metrics when analytics are allowed. Config,
 * metrics, settings and inventory come from providers that are resolved lazily.
 */
package app.ads2

import android.net.Uri
import com.snap.renbezo.internal.j3_2
import com.snap.renbezo.internal.l5_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.x_2
import app.ads2.j2_2
import app.ads2.nk
import app.ads2.pn

// Requests ads through the network adapter, maps the responses, and reports request and fill metrics.
class AdResolver(
    private val requester: AdResolveNetworkAdapter,
    private val responseMapper: FilterChain,
    inventoryProvider: pn<Inventory>,
    settingsProvider: pn<Settings>,
    metricsProvider: pn<AdLogger>,
    private val clock: Clock,
    private val eventReporter: AnalyticsTracker,
    private val logger: Logger2,
    private val configSupplier: pn<ClientConfig>,
    private val traceLogger: TraceLogger,
    private val featureFlags: FeatureFlags
) {
    /**
     * Each provider is resolved on first access and then cached for the life of this resolver, so
     * construction calls get() on none of them.
     */
    private val config: Lazy<ClientConfig> = lazy { configSupplier.get() }
    private val metrics: Lazy<AdLogger> = lazy { metricsProvider.get() }
    private val settings: Lazy<Settings> = lazy { settingsProvider.get() }
    private val inventory: Lazy<Inventory> = lazy { inventoryProvider.get() }

    fun getMetrics(): AdLogger = metrics.getValue()

    fun getConfig(): ClientConfig = config.getValue()

    fun getSettings(): Settings = settings.getValue()

    fun getInventory(): Inventory = inventory.getValue()

    /** Requests ads unless throttled, maps the responses and reports metrics. */
    fun requestAds(
        url: String,
        adRequest: AdRequest,
        metricsData: AdMetricsData?,
        task: AbstractTask,
        requestType: l5_2,
        allowAnalytics: Boolean
    ): j2_2<ResolvedAdResponse> {
        val videoStateType = AdContextUtils.getVideoStateType(adRequest)
        val sessionType = AdContextUtils.getSessionType(adRequest)
        val cleanClientId = stripShadowSuffix(adRequest)

        // This check runs before the throttle window, so when both would apply the NO_OP reason
        // and counter win; neither path reaches the network adapter.
        if (config.getValue().isReuseAllowed() && featureFlags.isNoOpRequestEnabled()) {
            eventReporter.increment(x_2.NO_OP_REQUEST_THROTTLED)
            return emptyResponse(adRequest, j3_2.NO_OP)
        }

        if (isThrottled(requestType)) {
            eventReporter.increment(x_2.AD_REQUEST_THROTTLED)
            return emptyResponse(adRequest, j3_2.THROTTLED)
        }

        // Only a stale config changes the URL: two query parameters are appended, so a url with no
        // query gains ?inventory=<video state type>&subType=<session type>, and this resolved URL
        // is what onAdResolved records as the ad label.
        var resolvedUrl = url
        if (config.getValue().isStale()) {
            val uriBuilder = Uri.parse(resolvedUrl).buildUpon()
            uriBuilder.appendQueryParameter("inventory", videoStateType.toString())
            uriBuilder.appendQueryParameter("subType", sessionType.toString())
            resolvedUrl = uriBuilder.toString()
        }

        val requestParams = adRequest.adRequestTargetingParams
        val slots = inventory.getValue().getSlots()
        // The request carries the ranking context read here.
        adRequest.adRankingContext
        // The lambdas passed below capture the resolved URL and the caller's analytics flag, so
        // metrics, filtering and reporting all see the same values used for the request.
        return requester.fetchAdRequest(
            resolvedUrl,
            adRequest,
            metricsData,
            requestParams,
            slots,
            adRequest.adRankingContext,
            task,
            cleanClientId,
            requestType,
            adRequest.adRequestAnalyticsInfo.trackingId
        )
            .P { onAdResolved(adRequest, metricsData, resolvedUrl, allowAnalytics, it) }
            .Y { mapResponse(it) }
            .I { reportResponse(allowAnalytics, adRequest, metricsData, it) }
    }

    /**
     * Only the exact substring "_shadow" is removed: "abc_shadow" becomes "abc", while "shadowabc"
     * contains "shadow" but is returned unchanged.
     */
    private fun stripShadowSuffix(adRequest: AdRequest): String {
        val clientId = adRequest.getAdClientId()
        return if (clientId.contains("shadow")) clientId.replace("_shadow", "") else clientId
    }

    /**
     * Only AD request types can be throttled, and only while the current time minus the backoff
     * value is below the retry delay; for example, now 10000, backoff 9000 and retry delay 2000
     * give 1000 < 2000, so the request is throttled.
     */
    private fun isThrottled(requestType: l5_2): Boolean =
        requestType == l5_2.AD &&
            clock.currentTimeMillis() - config.getValue().getBackoffMillis() <
                config.getValue().getRetryDelayMillis()

    private fun onAdResolved(
        adRequest: AdRequest,
        metricsData: AdMetricsData?,
        url: String,
        allowAnalytics: Boolean,
        disposable: nk
    ) {
        traceLogger.log("AdResolver resolve ad")
        if (allowAnalytics) {
            metrics.getValue().logAdRequest(
                adRequest.getAdClientId(),
                url,
                adRequest.adRequestTargetingParams,
                adRequest.adRequestAnalyticsInfo
            )
        }
        // The startTime set here is the start that logPrefetchResponse uses for latency; all three
        // writes are skipped when metricsData is null.
        val now = clock.currentTimeMillis()
        metricsData?.startTime = now
        metricsData?.elapsedTime = settings.getValue().getElapsedTimeMillis()
        metricsData?.adLabel = url
    }

    /**
     * Builds the short-circuit result from the original request, an empty media reference and the
     * reason code.
     */
    private fun emptyResponse(adRequest: AdRequest, reason: j3_2): j2_2<ResolvedAdResponse> =
        j2_2.F(ResolvedAdResponse(adRequest, MediaFileReference.getEmpty(), reason))

    private fun mapResponse(response: ResolvedAdResponse): ResolvedAdResponse =
        responseMapper.applyFilters(response)

    private fun reportResponse(
        allowAnalytics: Boolean,
        adRequest: AdRequest,
        metricsData: AdMetricsData?,
        response: ResolvedAdResponse
    ) {
        // All three loggers are skipped when analytics are off; each one computes its own payload
        // counts, and the multi-auction and prefetch loggers return early unless their targeting
        // flag is set.
        if (allowAnalytics) {
            logFillCounts(adRequest, response)
            logMultiAuctionSplit(adRequest, response)
            logPrefetchResponse(adRequest, metricsData, response)
        }
    }

    /** Logs how many payloads were filled vs no-fill. */
    private fun logFillCounts(adRequest: AdRequest, response: ResolvedAdResponse) {
        val inventoryType = adRequest.adRequestTargetingParams.getInventoryType()
        val isShadow = adRequest.isShadowRequest()
        // A missing payload list counts as empty, so nothing is recorded. With 3 payloads of which
        // 1 is NO_FILL, filledCount is 2 and unfilledCount is 1, which gives two AD_RESPONSE_COUNT
        // increments that differ only in the no_fill_ad tag.
        val payloads = response.getAdResponsePayloads().orElse(emptyList())
        val filledCount = payloads.count { it.adResponse.getRenderType() != r8.NO_FILL }
        val unfilledCount = payloads.size - filledCount

        if (filledCount > 0) {
            eventReporter.addCount(
                x_2.AD_RESPONSE_COUNT
                    .a("inventory_type", inventoryType)
                    .d("is_shadow", isShadow)
                    .d("no_fill_ad", false),
                filledCount.toLong()
            )
        }
        if (unfilledCount > 0) {
            eventReporter.addCount(
                x_2.AD_RESPONSE_COUNT
                    .a("inventory_type", inventoryType)
                    .d("is_shadow", isShadow)
                    .d("no_fill_ad", true),
                unfilledCount.toLong()
            )
        }
    }

    /** Reports prefetch-specific metrics: fill counts, status code and response latency. */
    private fun logPrefetchResponse(
        adRequest: AdRequest,
        metricsData: AdMetricsData?,
        response: ResolvedAdResponse
    ) {
        val params = adRequest.adRequestTargetingParams
        if (!params.isPrefetch()) return

        val payloads = response.getAdResponsePayloads().orElse(emptyList())
        val requestedCount = params.getNumRequests()
        val totalResponses = payloads.size
        val filledResponses = payloads.count { it.adResponse.getRenderType() != r8.NO_FILL }

        eventReporter.record(
            x_2.PREFETCH_AD_RESPONSE_FILL
                .a("request_num", requestedCount.toString())
                .c("response_num", totalResponses.toString())
                .c("filled_num", filledResponses.toString())
        )

        if (metricsData != null) {
            val startTime = metricsData.getStartTime()
            val endTime = metricsData.getEndTime()
            // Latency is -1 when either timestamp is missing; a start of 1000 and an end of 1250
            // give 250 ms.
            val latencyMs = if (startTime != null && endTime != null) endTime - startTime else -1L
            val responseCode = metricsData.getRetryCount()

            eventReporter.record(x_2.PREFETCH_AD_RESPONSE.a("status_code", responseCode.toString()))
            eventReporter.record(x_2.PREFETCH_AD_RESPONSE_LATENCY.a("status_code", responseCode.toString()), latencyMs)
        }
    }

    /** Logs multi-auction response counts and the split of responses by ad type. */
    private fun logMultiAuctionSplit(adRequest: AdRequest, response: ResolvedAdResponse) {
        val params = adRequest.adRequestTargetingParams
        if (!params.isMultiAuction()) return

        val payloads = response.getAdResponsePayloads().orElse(emptyList())
        val requestedAdNum = params.getNumRequests()
        val inventoryType = AdContextUtils.getVideoStateType(adRequest)
        val responseNum = payloads.size
        val filledNum = payloads.count { it.adResponse.getRenderType() != r8.NO_FILL }

        logger.log(
            "AdResolver",
            "ad requested num is $requestedAdNum, ad responses num is $responseNum, filled response num is $filledNum for inventory type $inventoryType"
        )

        eventReporter.record(
            x_2.MULTI_AUCTION_AD_RESPONSE
                .a("request_num", requestedAdNum.toString())
                .c("response_num", responseNum.toString())
                .c("filled_num", filledNum.toString())
                .b("inventory_type", inventoryType)
        )

        // Records one entry per distinct render type, carrying that type's payload count: two
        // STORY payloads and one NO_FILL payload give records of 2 and 1.
        val payloadsByType = payloads.groupBy { it.adResponse.getRenderType() }
        for ((adType, typePayloads) in payloadsByType) {
            eventReporter.record(
                x_2.MULTI_AUCTION_AD_TYPE_SPLIT
                    .a("ad_type", adType)
                    .b("inventory_type", inventoryType),
                typePayloads.size.toLong()
            )
        }
    }

    companion object
}
