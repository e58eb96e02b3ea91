/*
 * Turns an ad request into a network call and the answer into resolved ad responses. requestAd
 * builds the request off the main scheduler, issues it, and moves back to main. It converts errors
 * into an AdsResponse carrying the exception and passes that to catchFailure. catchFailure sorts
 * out failed calls, no-op URLs and empty results, and otherwise fans each inventory out to
 * parseResponse. parseResponse parses payloads one by one, keeps the ones that succeed and stores
 * them in the response cache. Results are emitted as a ResolvedAdResponse holding either payloads
 * or a j3_2 reason.
 */
package app.ads2

import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.j3_2
import com.snap.renbezo.internal.l5_2
import com.snap.renbezo.internal.ld
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.x_2
import com.snap.renbezo.internal.z8_2
import java.net.UnknownServiceException

class AdRequestNetworkHandler(
    val requestFactory: AdRequestIssuer,
    val requestBuilder: AdRequestBuilder2,
    val settings: ClientConfig,
    val responseCache: AdResponseCache,
    val responseParser: AdResponsePayloadParser,
    val adRequestListener: ResultCallback2,
    val failureTracker: AdResolveErrorHandler,
    val clock: DeviceClock,
    val metrics: AdEventListener,
    val eventLogger: Logger3,
    val lifecycle: Tracer,
    logger: Logger2,
    val workerFactory: WorkSchedulers
) {

    val networkLogger = LogTagFactory.create("AdRequestNetworkHandler")

    fun requestAd(
        adClientId: String,
        adRequest: AdRequest2,
        adMetrics: AdMetricsData?,
        targeting: AdRequestTargetingParams,
        payloads: List<ByteArray>,
        rankingContext: AdRankingContext,
        task: AbstractTask,
        requestKey: String,
        adType: l5_2,
        type: w_2
    ): EventStream<ResolvedAdResponse> {
        // onErrorReturn sits before flatMap, so errors from building or issuing reach catchFailure
        // as an AdsResponse with errorCode's value and the exception attached. releaseResources
        // runs in doFinally after the whole chain.
        return requestBuilder.buildSingle(targeting, payloads, rankingContext, task, requestKey)
            .subscribeOn(workerFactory.get("AdRequestNetworkHandler"))
            .doOnSubscribe(AdRequestSubscription(this, adClientId, task, adType, adRequest, type))
            .map { request: TrackRequest? -> this.fetchRequest(request!!) }
            .observeOn(workerFactory.getMain("AdRequestNetworkHandler"))
            .onErrorReturn { exception -> wrapFailure(adClientId, exception) }
            .flatMap { response ->
                requestFromResponse(adRequest, adMetrics, adType, response)
            }
            .doFinally { this.releaseResources() }
    }

    /**
     * Only ld exceptions carry a code. Any other throwable, including null, maps to 0.
     */
    fun errorCode(cause: Throwable?): Int {
        return if (cause is ld) {
            cause.a()
        } else {
            0
        }
    }

    /**
     * Only DISCOVER looks at the paused flag. Every state other than DISCOVER and AUTO_ADVANCE
     * falls back to quota.
     */
    fun timeoutFor(adRequest: AdRequest2): Long {
        val videoStateType = AdContextUtils.getVideoStateType(adRequest)
        return when (videoStateType) {
            z8_2.DISCOVER -> {
                if (settings.isPaused) {
                    settings.maxAgeMillis
                } else {
                    settings.windowMillis
                }
            }

            z8_2.AUTO_ADVANCE -> {
                settings.lastUpdatedMillis
            }

            else -> settings.quota
        }
    }

    fun errorResult(adRequest: AdRequest2, reason: j3_2?): EventStream<ResolvedAdResponse> {
        return EventStream.just(
            ResolvedAdResponse(
                adRequest,
                MediaFileReference.empty(),
                reason
            )
        )
    }

    fun catchFailure(
        adRequest: AdRequest2,
        adMetrics: AdMetricsData?,
        response: AdsResponse,
        adType: l5_2
    ): EventStream<ResolvedAdResponse> {
        // End time and response code are written to the metrics before success is checked, so
        // failed calls record them too. A null metrics object skips both.
        val currentTimeMillis = clock.currentTimeMillis()
        adMetrics?.endTime = currentTimeMillis
        adMetrics?.retryCount = response.code
        val adTypeInfix = if (adType == l5_2.SHADOW_AD) "_shadow" else ""
        if (!response.isSuccessful) {
            // Only regular ads feed the status code to the failure tracker. Shadow ad failures are
            // reported but not tracked, under names such as adrequest_failed_shadow.
            if (adType == l5_2.AD) {
                failureTracker.handleStatusCode(response.code)
            }
            adRequestListener.onDataEvent(response, null)
            val exception = response.exception
            eventLogger.report(
                a8_2.NORMAL,
                networkLogger,
                "adrequest_failed$adTypeInfix",
                exception ?: UnknownServiceException()
            )
            return errorResult(adRequest, j3_2.NETWORK_ERROR)
        }
        val rawResponse = response.data
        val contentSize: Int = if (rawResponse == null) 0 else rawResponse.size
        // The envelope is parsed before the no-op check, so the listener receives it even for
        // no-op responses.
        val proto = parseProto(response.data)
        adRequestListener.onDataEvent(response, proto)
        val responses = proto.inventories
        // The no-op check wins over inventory contents: a URL containing nop yields NO_OP even
        // when inventories are present.
        if (isNopInventory(response.url)) {
            return errorResult(adRequest, j3_2.NO_OP)
        } else if (responses != null && responses.isNotEmpty()) {
            // The size metric is recorded once per response. With 2 inventories, the zip emits
            // (inventory 0, 0) and (inventory 1, 1), and each pair yields its own
            // ResolvedAdResponse.
            metrics.record(
                x_2.AD_RESPONSE_SIZE.a(
                    "payload",
                    "proto"
                ), contentSize
            )
            // Each inventory is paired with its position.
            return StreamPairs.zip(
                EventStream.fromIterable(responses.asList()),
                EventStream.range(0, responses.size)
            )
                .observeOn(workerFactory.getMain("AdRequestNetworkHandler"))
                .flatMap { value ->
                    parseResponse(adTypeInfix, adRequest, proto, adType, value)
                }
        } else {
            // A missing or empty inventory list is logged as empty_inv_responses and treated as a
            // parse error.
            eventLogger.log(a8_2.NORMAL, "empty_inv_responses$adTypeInfix")
            return errorResult(adRequest, j3_2.RESPONSE_PARSE_ERROR)
        }
    }

    /**
     * Resolves one inventory and ignores the position from the pair; the parser's payload index
     * comes from the loop instead. Null and empty payload lists are logged at HIGH under different
     * event names, and both end with an empty result.
     */
    private fun parseResponse(
        adTypeInfix: String,
        adRequest: AdRequest2,
        response: ProtoEnvelope,
        adType: l5_2,
        pair: Pair<*, *>
    ): EventStream<ResolvedAdResponse> {
        var result: MediaFileReference<AdResponsePayload>
        val (inventory, _) = pair
        val rawResponse =
            inventory as ProtoInventory
        result = MediaFileReference.empty<AdResponsePayload>()
        val payloads = rawResponse.payloads
        if (payloads == null) {
            eventLogger.log(a8_2.HIGH, "null_inv_response$adTypeInfix")
        } else if (payloads.isNotEmpty()) {
            // The inventory key is encoded once, so every payload parse and the cache entry of one
            // inventory share the same adRequestHash.
            val adRequestHash = KeyEncoder.encode(rawResponse.key).toString()
            val adClientId = adRequest.adClientId
            val requestType = adRequest.adRequestAnalyticsInfo.requestType
            val rawBytes = response.rawBytes
            val token = rawResponse.token
            val replacedPayloads =
                ArrayList<AdResponsePayload>()
            val length = payloads.size
            for (i in 0..<length) {
                val rawAdPayload = payloads[i]
                // Each payload is parsed with its index and a fresh timestamp. A failed parse is
                // dropped without logging, so 3 payloads with one failure leave 2 in the list.
                val parsedPayload = responseParser.parseAdResponse(
                    adRequestHash,
                    adClientId,
                    requestType,
                    rawAdPayload,
                    i,
                    rawBytes,
                    token,
                    adType,
                    videoStateType = AdContextUtils.getVideoStateType(adRequest),
                    sessionType = AdContextUtils.getSessionType(adRequest),
                    timestampMs = clock.currentTimeMillis()
                )
                if (parsedPayload.isSuccessful) {
                    val adResponse = parsedPayload.value!!
                    // Only a positive server TTL counts. The first counter marks that a TTL was
                    // set, and the second adds its length in seconds.
                    if (adResponse.serverConfiguredCacheTtlSec > 0) {
                        metrics.increment(x_2.SERVER_CACHE_TTL_SET)
                        metrics.increment(
                            x_2.SERVER_CACHE_TTL_LENGTH,
                            adResponse.serverConfiguredCacheTtlSec
                        )
                    }
                    replacedPayloads.add(adResponse)
                }
            }
            // The cache is written only when at least one payload parsed. If all of them fail, the
            // result stays empty and the response reports RESPONSE_PARSE_ERROR.
            if (!replacedPayloads.isEmpty()) {
                result = MediaFileReference.of<AdResponsePayload>(
                    replacedPayloads
                )
                responseCache.store(
                    adRequestHash,
                    requestType,
                    rawBytes,
                    token,
                    adRequest,
                    adType,
                    replacedPayloads
                )
            }
        } else {
            eventLogger.log(a8_2.HIGH, "empty_inv_response$adTypeInfix")
        }
        return EventStream.just(
            when (result.isSuccessful) {
                true -> {
                    ResolvedAdResponse(
                        adRequest,
                        result,
                        null
                    )
                }

                false -> {
                    ResolvedAdResponse(
                        adRequest,
                        result,
                        j3_2.RESPONSE_PARSE_ERROR
                    )
                }
            }
        )
    }

    private fun wrapFailure(adClientId: String, e: Throwable): AdsResponse {
        return AdsResponse.create(adClientId, errorCode(e), exception = e)
    }

    private fun releaseResources() {
        lifecycle.release()
        responseCache.clear()
    }

    private fun fetchRequest(request: TrackRequest): IssueResult {
        return requestFactory.issueRequest(request, 3)
    }

    /**
     * The listener sees the message before it is serialized. The timeout comes from timeoutFor, so
     * it depends on the request's video state.
     */
    fun buildRequest(
        adClientId: String,
        task: AbstractTask,
        adType: l5_2,
        adRequest: AdRequest2,
        type: w_2,
        message: ProtoMessage
    ): TrackRequest {
        adRequestListener.onResult(adClientId, message)

        val bytes = MessageBase.toBytes(message)
        return TrackRequest(
            adType,
            adClientId,
            body = bytes,
            timeoutMillis = timeoutFor(adRequest),
            requestType = type
        )
    }

    private fun requestFromResponse(
        adRequest: AdRequest2,
        adMetrics: AdMetricsData?,
        adType: l5_2,
        response: AdsResponse
    ): EventStream<ResolvedAdResponse> {
        return catchFailure(adRequest, adMetrics, response, adType)
    }

    fun parseProto(bytes: ByteArray?): ProtoEnvelope {
        return ProtoEnvelope.parseFrom(bytes)
    }

    /**
     * This is a plain substring match, so any URL containing nop anywhere counts as no-op.
     */
    fun isNopInventory(url: String): Boolean {
        return url.contains("nop")
    }
}
