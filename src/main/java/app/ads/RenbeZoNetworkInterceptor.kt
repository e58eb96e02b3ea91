/*
 * Intercepts each call passed through the chain. When proceeding throws, it logs the exception,
 * reports an OKHTTP_ERROR metric with the cause and message, and rethrows an IOException with a
 * readable message. For completed calls with endpoint logging enabled, the request URL is matched
 * against a comma-separated whitelist, and a matching call is reported as a REQUEST_ENDPOINT
 * metric with host, path, status and, optionally, country dimensions.
 */
package app.ads

import renbezo.config.RenbeZoConfig
import ads.renbezo.AdMetric
import androidx.annotation.VisibleForTesting
import app.ads2.AdStatsClient
import app.ads2.Logger2
import app.ads2.ViewabilityConfig
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.NoSuchElementException
import okhttp3.internal.http2.ConnectionShutdownException
import vb.d0
import vb.w_2
import app.ads2.pn

/**
 * Reports every failed OkHttp call and, when enabled, the endpoints of completed calls
 *
 */
class RenbeZoNetworkInterceptor(
    private val logger: Logger2,
    private val metrics: AdStatsClient,
    private val config: RenbeZoConfig,
    private val geoProviderHolder: pn<ViewabilityConfig>
) : w_2 {

  private val geoProvider: ViewabilityConfig by lazy { geoProviderHolder.get() }

  override fun intercept(chain: w_2.a_2): d0 {
    val request = chain.request()

    val response =
        try {
          // Any exception raised while proceeding with the request is caught here, not just I/O
          // failures.
          chain.a(request)
        } catch (e: Exception) {
          logger.log("RenbeZoNetworkInterceptor", "OkHttp Request Failed with Exception: $e")
          // Branch order matters because SocketTimeoutException and UnknownHostException are
          // subclasses of IOException and would otherwise fall into the generic IOException case.
          // In the else case a null cause is printed as "null".
          val errorMessages: String =
              when (e) {
                is NoSuchElementException -> "NoSuchElement - " + e.message
                is SocketTimeoutException -> "SocketTimeout - Please check your internet connection"
                is UnknownHostException ->
                  "UnknownHost - Unable to make a connection. Please check your internet"
                is ConnectionShutdownException -> "ConnectionShutdown - " + e.message
                is IOException -> "IOException - " + e.message
                is IllegalStateException -> "IllegalStateException - " + e.message
                else -> e.cause.toString() + " " + e.message
              }
          metrics.reportMetric(
              AdMetric.OKHTTP_ERROR.withDimensions("cause", e.cause.toString())
                  .addDimension("message", "${e.message}"))
          // The new IOException carries only the message text, not the original exception, and the
          // metric has already been sent by this point.
          throw IOException(errorMessages)
        }

    // Endpoint reporting runs only for calls that returned a response.
    reportIfHostAllowed(response)

    return response
  }

  @VisibleForTesting
  fun reportIfHostAllowed(response: d0) {
    if (!config.isLogEndpointEnabled()) {
      return
    }
    try {
      val endpoint = response.R()
          .j()
      // For example, the whitelist "ads,track" is split into "ads" and "track", and an endpoint
      // containing "TRACK" matches because the comparison ignores case. Entries are not trimmed,
      // so "ads, track" would look for " track" with a leading space.
      val whiteList = config.endpointLoggingWhitelist
      // "*" means every endpoint is reported
      if (whiteList == "*") {
        reportRequestEndpoint(response)
      } else {
        whiteList
            .split(",")
            .forEach {
              if (endpoint.toString().contains(it, true)) {
                reportRequestEndpoint(response)
                // This is a non-local return out of the inline forEach, so one response is
                // reported at most once even when several entries match.
                return
              }
            }
      }
    } catch (e: Exception) {
      // endpoint reporting failures are ignored
    }
  }

  @VisibleForTesting
  fun reportRequestEndpoint(response: d0) {
    val endpoint = response.R()
        .j()
    // Dots are replaced with dashes, so "ads.example.com" becomes "ads-example-com". The list from
    // m() is likewise joined with "-", so segments v1 and track become "v1-track".
    val host = endpoint.h().replace(".", "-")
    // The two branches differ only in whether the country dimension is added.
    if (config.isLogCountryEnabled) {
      metrics.reportMetric(
          AdMetric.REQUEST_ENDPOINT.withDimensions("host", host)
              .addDimension("path",
                            endpoint.m()
                                .joinToString(separator = "-"))
              .addDimension("status_code", response.h()
                  .toString())
              .addDimension("country", geoProvider.getCountry()))
    } else {
      metrics.reportMetric(
          AdMetric.REQUEST_ENDPOINT.withDimensions("host", host)
              .addDimension("path",
                            endpoint.m()
                                .joinToString(separator = "-"))
              .addDimension("status_code", response.h()
                  .toString()))
    }
  }
}
