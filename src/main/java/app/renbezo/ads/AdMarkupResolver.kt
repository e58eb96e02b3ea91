/*
 * Turns an ad markup string into an AdEntity: a Single fetches the markup response, parses its
 * first part into an ad payload and attaches that payload to an entity built from the original
 * request. Success records a load metric. A failure at any step is logged as an event and as a log
 * line, and still reaches the subscriber as an error.
 */
package app.renbezo.ads

import app.ads2.AdEntity
import app.ads2.AdRequest2
import app.ads2.AdResponsePayloadParser
import app.ads2.AdStatsClient
import app.ads2.Clock
import app.ads2.Logger2
import app.ads2.Logger3
import app.ads2.MarkupResponse
import app.ads2.Single
import app.ads2.AdContextUtils
import ads.renbezo.AdMetric
import com.snap.renbezo.internal.AdRequestType
import com.snap.renbezo.internal.AdSource
import com.snap.renbezo.internal.LogLevel

class AdMarkupResolver(
    private val markupClient: MarkupClient,
    private val adBuilder: AdResponsePayloadParser,
    private val eventLogger: Logger3,
    private val metrics: AdStatsClient,
    private val logger: Logger2,
    private val clock: Clock
) {

    fun resolve(markup: String, request: AdRequest2): Single<AdEntity> {
        // fromCallable defers the fetch until subscription, and an exception thrown there or in
        // map becomes the error that doOnError sees.
        return Single.fromCallable { fetchMarkup(markup) }
            .map { markupResponse ->
                buildAd(request, markupResponse)
            }.doOnSuccess { adEntity ->
                logLoadSuccess(adEntity)
            }.doOnError { e ->
                logParseFailure(e)
            }
    }

    private fun buildAd(request: AdRequest2, markupResponse: MarkupResponse): AdEntity {
        // Only the first part and its first payload are read; an empty list throws inside map and
        // so ends up in logParseFailure.
        val adMarkup = markupResponse.parts[0]
        val adMarkupRawBytes = markupResponse.getRawBytes()
        val markupId = adMarkup.getId()
        val adMarkupPayload = adMarkup.payloads[0]

        // The response's raw bytes serve as the encryption key and the markup id as the
        // initialization vector; adIndex 0 matches reading only parts[0].
        val payload = adBuilder.parseAdResponse(
            id = request.getAdClientId(),
            adClientId = request.getAdClientId(),
            requestAnalyticId = request.adRequestAnalyticsInfo.adRequestAnalyticsLongId,
            encoding = adMarkupPayload,
            adIndex = 0,
            encryptionKey = adMarkupRawBytes,
            initializationVector = markupId,
            requestType = AdRequestType.AD,
            adSource = AdSource.RENBEZO,
            fetchTimestamp = clock.currentTimeMillis()
        ).payload

        return AdContextUtils.buildAdRequest(request).apply {
            setAdRequestResponse(payload)
        }
    }

    private fun fetchMarkup(markup: String): MarkupResponse {
        return markupClient.fetch(markup)
    }

    private fun logLoadSuccess(adEntity: AdEntity) {
        metrics.record(AdMetric.LOAD_AD_MARKUP_SUCCESS)
    }

    private fun logParseFailure(e: Throwable) {
        eventLogger.logEvent(LogLevel.HIGH, "parse_admarkup_fail")

        logger.log(
            "AdMarkupAdResolver",
            "parse ad markup fail ${e.message}"
        )
    }
}
