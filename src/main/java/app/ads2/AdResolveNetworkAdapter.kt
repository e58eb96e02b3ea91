/*
 * Sends ad resolve requests through one of two paths and records how each went. fetchAdRequest
 * picks adRequestService when config.isFirstRun is true, otherwise networkClient.
 * resolveAdMetadata wraps that stream to time each response from subscription, log it, and record
 * latency plus a success or failure event tagged with the same flag. Errors are reported to
 * diagnostics at HIGH severity.
 */
package app.ads2

import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.l5_2
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.x_2

internal class AdResolveNetworkAdapter(
    private val adRequestService: AdRequestFactory,
    private val networkClient: AdRequestNetworkHandler,
    private val config: ClientConfig,
    private val analytics: AdEventListener,
    private val diagnostics: DiagnosticsEndpoint,
    private val logger: Logger2,
    private val clock: Clock
) {
    private val logHandle = QualifiedName.of("AdRequestNetworkHandlerAdapter")

    /**
     * On the adRequestService path, metrics is not passed and targetingParams goes in a one-item
     * list; networkClient receives both as given.
     */
    fun fetchAdRequest(
        requestId: String,
        adRequest: AdRequest2,
        metrics: AdMetricsData,
        targetingParams: AdRequestTargetingParams,
        adData: List<ByteArray>,
        rankingContext: AdRankingContext,
        task: AbstractTask,
        requestTag: String,
        requestType: l5_2,
        adProduct: w_2
    ): Observable<ResolvedAdResponse> = if (config.isFirstRun) {
        adRequestService.requestAd(
            requestId,
            adRequest,
            listOf(targetingParams),
            adData,
            rankingContext,
            task,
            requestTag,
            requestType,
            adProduct
        )
    } else {
        networkClient.requestAd(
            requestId,
            adRequest,
            metrics,
            targetingParams,
            adData,
            rankingContext,
            task,
            requestTag,
            requestType,
            adProduct
        )
    }

    /**
     * True only when the payload list has a value holding at least one item; a null value counts
     * as no media.
     */
    fun hasResolvedMedia(response: ResolvedAdResponse): Boolean =
        response.adResponsePayloadList.value?.isNotEmpty() == true

    fun resolveAdMetadata(
        requestId: String,
        adRequest: AdRequest2,
        metrics: AdMetricsData,
        targetingParams: AdRequestTargetingParams,
        adData: List<ByteArray>,
        rankingContext: AdRankingContext,
        task: AbstractTask,
        requestTag: String,
        requestType: l5_2,
        adProduct: w_2
    ): Observable<ResolvedAdResponse> {
        // Captured by the callbacks below and set on subscribe, so latency counts from
        // subscription, not from this call.
        var startTime = 0L
        return fetchAdRequest(
            requestId,
            adRequest,
            metrics,
            targetingParams,
            adData,
            rankingContext,
            task,
            requestTag,
            requestType,
            adProduct
        )
            .doOnSubscribe { startTime = clock.currentTimeMillis() }
            .doOnNext { response ->
                val latency = clock.currentTimeMillis() - startTime
                // Every response is timed against the same start; a subscribe at 1000 ms and a
                // response at 1250 ms gives 250.
                logger.log("AdRequestNetworkHandlerAdapter", "ad metadata resolve latency = $latency ms")
                // The native_on tag carries config.isFirstRun, the same flag that chose the
                // request path.
                analytics.record(
                    x_2.AD_RESOLVE_LATENCY_LATENCY.a("native_on", config.isFirstRun),
                    latency
                )
                // A response with no payloads is still timed above but is recorded as
                // AD_RESOLVE_FAIL.
                if (hasResolvedMedia(response)) {
                    analytics.record(
                        x_2.AD_RESOLVE_SUCCESS.a("native_on", config.isFirstRun).b("ad_product", adProduct)
                    )
                } else {
                    analytics.record(
                        x_2.AD_RESOLVE_FAIL.a("native_on", config.isFirstRun).b("ad_product", adProduct)
                    )
                }
            }
            .doOnError { error ->
                diagnostics.report(
                    a8_2.HIGH,
                    logHandle,
                    "ad_resolve_error_native_${config.isFirstRun}",
                    error
                )
            }
    }
}
