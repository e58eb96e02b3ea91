/*
 * Wraps the parent ad request client so that each tracked request first has its URL swapped for a
 * configured default when a per-type flag is set, is logged, and is then sent by the parent. Two
 * callbacks are chained onto the parent's result: one receives the response and reports a
 * RENBEZO_REQUEST_FAIL metric if it is not successful, and the other receives a thrown error and
 * reports a RENBEZO_REQUEST_ERROR metric. Both reporting paths share the same config, country
 * provider and stats client, and add app id and country dimensions only when their config flags
 * are on.
 */
package app.ads

import renbezo.config.RenbeZoConfig
import ads.renbezo.AdMetric
import androidx.annotation.VisibleForTesting
import app.ads2.AdEventListener
import app.ads2.AdRequestClient
import app.ads2.AdStatsClient
import app.ads2.ClientConfig
import app.ads2.Clock
import app.ads2.HeaderTransformer
import app.ads2.HttpInterfaceFactory
import app.ads2.Logger2
import app.ads2.Logger3
import app.ads2.TrackRequest
import app.ads2.TrackResponse
import app.ads2.ViewabilityConfig
import app.ads2.WorkerFactory
import com.snap.renbezo.internal.AdHttpException
import com.snap.renbezo.internal.AdRequestInfo
import com.snap.renbezo.internal.AdRequestType
import vb.e0
import app.ads2.l3_2
import app.ads2.pn
import app.ads2.sm

/**
 * Collects and reports network error metrics for ad requests, also overrides
 * request urls for Init, Register, Get and Track requests when configured
 */
class AdRequestMetricsReporter(
    httpServiceProvider: pn<HttpInterfaceFactory>,
    codecs: Logger3,
    adEventListenerProvider: pn<AdEventListener>,
    clientConfig: ClientConfig,
    headerValueTransformer: HeaderTransformer,
    clock: Clock,
    appLifecycleStateManagerFactory: WorkerFactory,
    private val logger: Logger2,
    private val config: RenbeZoConfig,
    private val geoProvider: ViewabilityConfig,
    private val metrics: AdStatsClient
) : AdRequestClient(
    httpServiceProvider,
    codecs,
    adEventListenerProvider,
    clientConfig,
    headerValueTransformer,
    clock,
    appLifecycleStateManagerFactory,
    logger
) {

  override fun makeRequest(
      request: TrackRequest,
      attempt: Int
  ):
      l3_2<TrackResponse> {
    // The URL is resolved before logging so the log shows the URL that is actually sent, and the
    // same rewritten request goes to both callbacks so the metrics carry its request type.
    val urlRequest = resolveUrl(request)
    logger.log("SampleAds", "SampleAds making request to url ${urlRequest.url}")
    return super.makeRequest(urlRequest, attempt)
        .A { response -> onResponse(urlRequest, response) }
        .m { error -> onError(urlRequest, error) }
  }

  /**
   * Overrides the parent hook and hands the response back unchanged, adding no handling of its
   * own.
   */
  override fun processResponse(requestType: AdRequestType, requestInfo: AdRequestInfo, i: Int, response: l3_2<sm<e0>>
  ):
      l3_2<sm<e0>> {
    return response
  }

  private fun onResponse(
      request: TrackRequest,
      response: TrackResponse
  ) =
      reportResponseFailure(request, response)

  private fun onError(
      request: TrackRequest,
      error: Throwable
  ) =
      reportRequestError(request, error)

  private fun reportRequestError(
      urlRequest: TrackRequest,
      error: Throwable
  ) {
    val httpError = error as? AdHttpException
    // Errors that are not AdHttpException, such as connection failures, have no HTTP status, so
    // status_code is reported as 0.
    val statusCode = httpError?.statusCode() ?: 0
    val messageString = errorMessage(error)
    try {
      var metric = AdMetric.RENBEZO_REQUEST_ERROR
          .withDimensions("request_type", urlRequest.requestType)
          .addDimension("status_code", statusCode.toString())
          .addDimension("message", messageString)
          .addDimension("exception", error.javaClass.simpleName)

      if (config.isLogAppIdEnabled) {
        // An empty appId is reported as "unknown" so the dimension never holds an empty value.
        metric = metric.addDimension("app_id", config.appId.ifEmpty { "unknown" })
      }

      if (config.isLogCountryEnabled) {
        metric = metric.addDimension("country", geoProvider.getCountry())
      }

      metrics.reportMetric(metric)
    } catch (e: Exception) {
    } // metric reporting failures are ignored
  }

  /**
   * Only non-successful responses produce a metric. Unlike the error path, this one has no try, so
   * an exception while building the metric leaves onResponse.
   */
  private fun reportResponseFailure(
      urlRequest: TrackRequest,
      response: TrackResponse
  ) {
    if (!response.isSuccessful) {
      var metric =
          AdMetric.RENBEZO_REQUEST_FAIL
              .withDimensions("request_type", urlRequest.requestType)
              .addDimension("status_code", response.code().toString())
      // The message dimension is added only when the response has a non-null message.
      if (response.message() != null) {
        metric = metric.addDimension("message", response.message().toString())
      }
      if (config.isLogAppIdEnabled) {
        metric = metric.addDimension("app_id", config.appId.ifEmpty { "unknown" })
      }
      if (config.isLogCountryEnabled) {
        metric = metric.addDimension("country", geoProvider.getCountry())
      }
      metrics.reportMetric(metric)
    }
  }

  /**
   * Each of the four request types has its own force flag. For example, a TRACK request with
   * isForceCofTrackUrl set goes to config.defaultTrackUrl, while an INIT request ignores that
   * flag. Any other type keeps its own URL.
   */
  @VisibleForTesting
  fun resolveUrl(urlRequest: TrackRequest): TrackRequest {
    val url = when (urlRequest.requestType) {
      AdRequestType.INIT -> if (config.isForceCofInitUrl) config.defaultInitUrl else urlRequest.url
      AdRequestType.REGISTER -> if (config.isForceCofRegisterUrl) config.defaultRegisterUrl else urlRequest.url
      AdRequestType.AD -> if (config.isForceCofGetUrl) config.defaultGetUrl else urlRequest.url
      AdRequestType.TRACK -> if (config.isForceCofTrackUrl) config.defaultTrackUrl else urlRequest.url
      else -> urlRequest.url
    }
    return urlRequest.copy(url = url)
  }
}
