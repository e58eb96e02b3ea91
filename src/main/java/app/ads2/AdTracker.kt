/*
 * Sends an ad track request for each resolved request id. track resolves the track type and URL
 * and gets request ids from the response payload. prefetchAndTrack builds the track params, logs
 * send-side analytics and calls scheduleTrack, which checks the frequency cap before requestAd
 * runs on worker schedulers. requestAd serializes the params into a TrackRequest, notifies the
 * event queue and issues the request. handleTrackResponse records success for code 200, or records
 * failure and hands reportable codes to the tracking sink. Every Provider-backed collaborator is
 * resolved lazily on first use, and errors are turned into failure responses or false rather than
 * propagated.
 */
package app.ads2

import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.l5_2
import com.snap.renbezo.internal.v6_2
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.x_2
import com.snap.renbezo.internal.z8_2
import java.net.MalformedURLException

/**
 * Fires ad track requests and records the related analytics events and lifecycle metrics.
 */
internal class AdTracker(
    fetcherProvider: Provider<AdRequestIssuer>,
    schedulersProvider: Provider<WorkerFactory>,
    requestBuilderProvider: Provider<RequestBuilder>,
    eventPersisterProvider: Provider<EventSink>,
    clientConfigProvider: Provider<ClientConfig>,
    adLifecycleListenerProvider: Provider<AdLifecycleLogger>,
    analyticsProvider: Provider<AdEventListener>,
    private val errorLogger: ErrorLogger,
    commonLoggerProvider: Provider<Logger3>,
    adTrackingSinkProvider: Provider<TrackingSink>,
    private val retryPolicy: RetryPolicy,
    private val frequencyCap: FrequencyCapper,
    private val logger: Logger2,
    private val clock: Clock,
    private val trackUrlResolver: TrackUrlResolver
) : AdTrackerBase {

    private val logTag = "AdTracker"
    private val fetcher: AdRequestIssuer by lazy { fetcherProvider.get() }
    /**
     * Built from logTag and used only as the tag of the error report in reportTrackFailure.
     */
    private val trackerTag = LogTags.of(logTag)
    private val schedulers: WorkerFactory by lazy { schedulersProvider.get() }
    private val requestBuilder: RequestBuilder by lazy { requestBuilderProvider.get() }
    private val eventQueue: EventSink by lazy { eventPersisterProvider.get() }
    private val analytics: AdEventListener by lazy { analyticsProvider.get() }
    private val clientConfig: ClientConfig by lazy { clientConfigProvider.get() }
    private val reportingDelayMillis: Long by lazy { clientConfig.jitterMillis }
    private val errorReporter: Logger3 by lazy {
        commonLoggerProvider.get()
    }
    private val adTrackingSink: TrackingSink by lazy { adTrackingSinkProvider.get() }
    private val metrics: AdLifecycleLogger by lazy { adLifecycleListenerProvider.get() }

    @Throws(MalformedURLException::class)
    override fun track(adTrackInfo: AdTrackInfo): Observable<Boolean> {
        val trackRequestType = trackUrlResolver.resolveTrackType(adTrackInfo.adRequest)
        val trackUrl = trackUrlResolver.selectAdSource(trackRequestType)
        return trackUrlResolver
            .requireTrackUrl(adTrackInfo.adResponsePayload, trackUrl)
            .flatMap { requestId -> prefetchAndTrack(
                adTrackInfo,
                requestId,
                trackRequestType
            ) }
    }

    private fun requestAd(
        requestType: l5_2,
        requestId: String,
        params: AdTrackParams,
        serveTimestamp: Long,
        adUnitType: w_2,
        inventoryType: z8_2,
        inventorySubType: v6_2?,
        timeSinceServeTimestampMillis: Long?,
        originalServeId: String?,
        adTrackInfo: AdTrackInfo?
    ): Observable<AdsResponse> {
        // The params are serialized into messageContext. The serve timestamp arrives as 0L from
        // scheduleTrack when there is no payload.
        val trackRequest =
            TrackRequest(requestType, requestId, messageContext = MessageBase.toByteArray(params),
                servePublishTimestamp = serveTimestamp, adUnitType = adUnitType
            )
        val trackUrl = trackUrlResolver.buildTrackUrl(
            requestId,
            adUnitType,
            inventoryType,
            inventorySubType
        )
        trackRequest.url = trackUrl

        // The event queue sees the params under this request id before the request is issued.
        // scheduleTrack later passes the response to onStart.
        eventQueue.onNamedEvent(trackRequest.requestId, params)

        val connectionParams = trackUrlResolver.frameFor(adUnitType).requestPriority

        // This is read when requestAd runs, just before issuing, and handleTrackResponse passes it
        // to the metrics as the delivery start.
        val startTimestampMillis = clock.currentTimeMillis()
        // onErrorReturn sits below map, so both an issuer error and an exception thrown in
        // handleTrackResponse become a failure AdsResponse carrying the track request id. The
        // caller therefore receives a response, not an error.
        return fetcher.issueRequest(
                adMediaWebviewUrl = trackRequest,
                params = connectionParams
            )
            .map { adsResponse ->
                handleTrackResponse(adTrackInfo, inventoryType, startTimestampMillis, params, trackRequest,
                    requestType, adUnitType, timeSinceServeTimestampMillis, originalServeId, adsResponse)
            }
            .onErrorReturn { error ->
                AdsResponse.failure(
                    trackRequest.requestId,
                    exception = error
                )
            }
    }

    private fun handleTrackResponse(
        adTrackInfo: AdTrackInfo?,
        inventoryType: z8_2,
        startTimestampMillis: Long,
        params: AdTrackParams,
        trackRequest: TrackRequest,
        requestType: l5_2,
        adUnitType: w_2,
        timeSinceServeTimestampMillis: Long?,
        originalServeId: String?,
        adsResponse: AdsResponse
    ): AdsResponse {
        // Only code 200 counts as success. With no payload, no_fill_ad is logged as false and the
        // metrics receive a null payload.
        if (adsResponse.code == 200) {
            analytics.logEvent(
                x_2.TRACK_REQUEST_SUCCEED.a("inventory_type", inventoryType).d(
                    "no_fill_ad",
                    adTrackInfo?.adResponsePayload?.adResponse?.isNoFill ?: false))
            // Arguments are forceSend false, success true and requestSource 1. The failure branch
            // below differs only in success false.
            recordMetrics(adTrackInfo?.adResponsePayload, startTimestampMillis,
                clock.currentTimeMillis(), false, true, 1)
        } else if (trackUrlResolver.shouldReportStatus(adsResponse.code)) {
            // Record the failure and hand the request over to the tracking sink.
            recordMetrics(adTrackInfo?.adResponsePayload,
                startTimestampMillis, clock.currentTimeMillis(), false, false, 1)
            // The sink's Observable is subscribed and left alone, with errorLogger passed for its
            // errors, so the sink's outcome never changes the returned response. Codes that are
            // neither 200 nor reportable record nothing.
            adTrackingSink.track(
                    adRequest = params,
                    adRequestId = trackRequest.requestId,
                    numAttempts = 2,
                    trackRequestType = requestType,
                    frameConfig = trackUrlResolver.frameFor(adUnitType),
                    adUnitType = adUnitType,
                    timeSinceServeTimestampMillis = timeSinceServeTimestampMillis,
                    originalServeId = originalServeId)
                .subscribeAndForget({}, {}, errorLogger)
        }
        return adsResponse
    }

    private fun scheduleTrack(
        requestId: String,
        adRequest: AdTrackParams,
        adUnitType: w_2,
        inventoryType: z8_2,
        requestType: l5_2,
        timeSinceServeTimestampMillis: Long?,
        originalServeId: String?,
        adTrackInfo: AdTrackInfo?
    ): Observable<Boolean> {
        // A capped ad unit returns false without building or sending any request. The value
        // checked is whatever sendTrackRequest passed as timeSinceServeTimestampMillis, which is
        // the payload's serveTimestamp.
        if (frequencyCap.isCapped(adUnitType, timeSinceServeTimestampMillis, false)) {
            return Observable.just(false)
        } else {
            // Work is subscribed and observed on schedulers that the WorkerFactory creates under
            // logTag.
            return Observable
                .just(adRequest)
                .subscribeOn(schedulers.subscribeScheduler(logTag))
                .observeOn(schedulers.observeScheduler(logTag))
                .flatMap { triggerAdRequest: AdTrackParams ->
                    requestAd(
                        requestType = requestType,
                        requestId = requestId,
                        params = triggerAdRequest,
                        serveTimestamp = adTrackInfo?.adResponsePayload?.serveTimestamp ?: 0L,
                        adUnitType = adUnitType,
                        inventoryType = inventoryType,
                        inventorySubType = adTrackInfo?.adEngagement?.viewContext?.inventorySubType,
                        timeSinceServeTimestampMillis = timeSinceServeTimestampMillis,
                        originalServeId = originalServeId,
                        adTrackInfo = adTrackInfo
                    )
                }
                .map { adsResponse: AdsResponse ->
                    eventQueue.onStart(adsResponse)
                    // Every response maps to true, including the failure responses made by
                    // requestAd. False comes only from the cap or from prefetchAndTrack's error
                    // fallback.
                    true
                }
        }
    }

    /**
     * Errors from prepareRequest, from the analytics calls or from scheduling are reported and
     * then replaced by false. doOnError must stay above onErrorReturn, or the error would be
     * swallowed before it is reported.
     */
    fun prefetchAndTrack(adTrackInfo: AdTrackInfo, requestId: String, trackRequestType: l5_2):
            Observable<Boolean> {
        return requestBuilder
            .prepareRequest(adTrackInfo)
            .flatMap { it ->
                sendTrackRequest(it, adTrackInfo, requestId, trackRequestType)
            }
            .doOnError { error ->
                reportTrackFailure(error)
            }
            .onErrorReturn { e -> false }
    }

    /**
     * The same failure goes to two places: a structured error report with NORMAL severity and
     * trackerTag, and a plain log line.
     */
    private fun reportTrackFailure(error: Throwable) {
        errorReporter.logError(
            severity = a8_2.NORMAL,
            tag = trackerTag,
            message = "track_failed",
            throwable = error
        )
        logger.log(logTag, "failed to fire track, exception: $error")
    }

    private fun sendTrackRequest(
        adReq: AdTrackParams,
        adTrackInfo: AdTrackInfo,
        requestId: String,
        trackRequestType: l5_2
    ): Observable<Boolean> {
        // Send-side analytics are recorded before scheduling, so they are logged even when the
        // frequency cap later returns false.
        recordTrackEvents(adTrackInfo, trackRequestType, adReq)
        return scheduleTrack(
            requestId = requestId,
            adRequest = adReq,
            adUnitType = adTrackInfo.adProduct,
            inventoryType = adTrackInfo.adRequest.encodedAdData.adInsertionConfig,
            requestType = trackRequestType,
            timeSinceServeTimestampMillis = adTrackInfo.adResponsePayload.serveTimestamp,
            originalServeId = adTrackInfo.adResponsePayload.serveItemId,
            adTrackInfo = adTrackInfo
        )
    }

    private fun recordTrackEvents(
        adTrackInfo: AdTrackInfo,
        trackRequestType: l5_2,
        adReq: AdTrackParams
    ) {
        val noFillAd = adTrackInfo.adResponsePayload.adResponse.isNoFill
        val inventoryType = adTrackInfo.adRequest.encodedAdData.adInsertionConfig

        logger.log(logTag, "track ad ${adTrackInfo.adResponsePayload.serveItemId}, inventory type: " +
                "$inventoryType,  is No Fill: $noFillAd,  ad source: " +
                adTrackInfo.adResponseSource)
        analytics.logEvent(
            x_2.TRACK_REQUEST_SEND
                .a("inventory_type", inventoryType)
                .b("request_type", trackRequestType)
                .d("no_fill_ad", noFillAd)
                .b("source", adTrackInfo.adResponseSource)
                .d("is_dynamic", adTrackInfo.adEngagement.adTrackContext?.isOptionalAdSlot ?: false)
        )

        // The delay is logged only for a positive serve timestamp. For example, serve 1000 and now
        // 1500 gives 500 ms.
        if (adTrackInfo.adResponsePayload.serveTimestamp > 0) {
            analytics.logEvent(
                x_2.SERVE_TRACK_DELAY
                    .a("inventory_type", inventoryType)
                    .b("request_type", trackRequestType)
                    .b("source", adTrackInfo.adResponseSource),
                clock.currentTimeMillis() -
                        adTrackInfo.adResponsePayload.serveTimestamp
            )
        }

        // The value is the string "true" only when the track context exists and isPrefetchAd is
        // true; otherwise it is "false".
        analytics.logEvent(x_2.AD_PREFETCH_TRACK_SOURCE
            .a("is_prefetch", (adTrackInfo.adEngagement.adTrackContext?.isPrefetchAd == true).toString()))

        // The offline or non-offline event is logged only when the retry policy accepts this
        // product. The policy is also told whether this is a SHADOW_TRACK and whether the request
        // targets the ad unit.
        if (retryPolicy.shouldTrack(
            adTrackInfo.adProduct,
                trackRequestType == l5_2.SHADOW_TRACK,
                AdContextUtils.isTargetAdUnit(adTrackInfo.adRequest))) {
            if (adTrackInfo.adResponsePayload.isServedFromOfflineStore) {
                analytics.logEvent(
                    x_2.OFFLINE_AD_TRACK
                        .a("inventory_type", inventoryType)
                        .b("request_type", trackRequestType)
                        .d("no_fill_ad", noFillAd))
            } else {
                analytics.logEvent(
                    x_2.NON_OFFLINE_AD_TRACK
                        .a("inventory_type", inventoryType)
                        .b("request_type", trackRequestType)
                        .d("no_fill_ad", noFillAd))
            }
        }
    }

    /**
     * Every argument may be null and goes to the lifecycle logger unchanged.
     */
    fun recordMetrics(adResponsePayload: AdResponsePayload?, startTimestampMillis: Long?,
                      endTimestampMillis: Long?, forceSend: Boolean?, success: Boolean?,
                      requestSource: Long?) {
        metrics.logAdLifecycleAdTrackEvent(
            adResponse = adResponsePayload,
            deliveryStartTimestampMillis = startTimestampMillis,
            deliveryEndTimestampMillis = endTimestampMillis,
            forceSend = forceSend,
            success = success,
            requestSource = requestSource)
    }
}
