/*
 * Decides where ad tracking requests go and how their URLs are built. A caller resolves the track
 * type, picks an AdSource for it, takes the response's track URL or falls back to that source, and
 * may append product query parameters. frameFor and shouldReportStatus read the same client
 * config, and every dependency is fetched from its provider at most once.
 */
package app.ads2

import android.net.Uri
import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.e1_2
import com.snap.renbezo.internal.ja_2
import com.snap.renbezo.internal.l5_2
import com.snap.renbezo.internal.v6_2
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.x_2
import com.snap.renbezo.internal.z8_2

class TrackUrlResolver(
    eventReporterProvider: Provider<AdEventListener>,
    loggerProvider: Provider<Logger3>,
    adSourceRegistryProvider: Provider<AdSourceRegistry>,
    clientConfigProvider: Provider<ClientConfig>
) {
    /**
     * Each provider is queried only on first access to its lazy value and the result is cached;
     * Kotlin's default lazy synchronizes that first call.
     */
    val logger: Lazy<Logger3> = lazy {
        loggerProvider.get()
    }

    private val eventReporter: Lazy<AdEventListener> = lazy {
        eventReporterProvider.get()
    }

    private val adSourceRegistry: Lazy<AdSourceRegistry> = lazy {
        adSourceRegistryProvider.get()
    }

    private val clientConfig: ClientConfig by lazy {
        clientConfigProvider.get()
    }

    /**
     * The three RetroConfig values are built once each from different client config values turned
     * into endpoint URLs, so config read at first use is kept from then on.
     */
    private val defaultMetricFrame = lazy {
        RetroConfig.create(clientConfig.getKeyData().toEndpointUrl())
    }

    val firstMetricFrame = lazy {
        RetroConfig.create(clientConfig.getSignature().toEndpointUrl())
    }

    val lastMetricFrame = lazy {
        RetroConfig.create(clientConfig.getRawBody().toEndpointUrl())
    }

    /**
     * Shadow requests get SHADOW_TRACK and all others get TRACK; selectAdSource treats every
     * non-TRACK type as the shadow case.
     */
    fun resolveTrackType(adRequest: AdRequest2): l5_2 {
        return if (adRequest.isShadowRequest()) {
            l5_2.SHADOW_TRACK
        } else {
            l5_2.TRACK
        }
    }

    fun buildTrackUrl(
        url: String,
        adProduct: w_2,
        inventoryType: z8_2,
        subType: v6_2?
    ): String {
        val urlBuilder = Uri.parse(url).buildUpon()
        // Query parameters are added only when the client config is stale; otherwise the URL is
        // returned as parsed. subType is appended last and only when non-null.
        if (clientConfig.isStale) {
            urlBuilder.appendQueryParameter(AD_PRODUCT, adProduct.toString())
            urlBuilder.appendQueryParameter(INVENTORY_TYPE, inventoryType.toString())
            if (subType != null) {
                urlBuilder.appendQueryParameter(AD_SUB_TYPE, subType.toString())
            }
        }
        return urlBuilder.toString()
    }

    fun requireTrackUrl(
        response: AdResponsePayload,
        adSource: AdSource?
    ): Observable2<String> {
        var url = response.getTrackUrl()
        // A null or empty track URL is logged and reported, then replaced by the ad source URL;
        // the stream fails only when both are missing, and an empty source URL is still emitted.
        if (url.isNullOrEmpty()) {
            logger.value.report(
                a8_2.HIGH,
                MISSING_TRACK_URL
            )
            eventReporter.value.onEvent(
                x_2.TRACK_URL_MISSING
            )

            url = adSource?.url
            if (url == null) {
                return Observable2.error(
                    IllegalStateException("Track url and adSource are missing.")
                )
            }
        }
        return Observable2.of(url)
    }

    fun selectAdSource(
        trackType: l5_2
    ): AdSource? {
        val allUrls = getAdSourceRegistry().getAdSources()
        // For TRACK, a null or empty source map, or no non-null PRIMARY entry, falls back to the
        // registry's TRACK_HOST_AND_PATH_V2 source; any other type reads the SHADOW entry, which
        // may be null.
        val behavior = when (trackType) {
            l5_2.TRACK -> {
                if (allUrls.isNullOrEmpty()) {
                    return getAdSourceRegistry().getAdSource(ja_2.TRACK_HOST_AND_PATH_V2)
                } else {
                    val primaryBehavior = e1_2.PRIMARY
                    if (allUrls.containsKey(primaryBehavior) && allUrls[primaryBehavior] != null) {
                        primaryBehavior
                    } else {
                        return getAdSourceRegistry().getAdSource(ja_2.TRACK_HOST_AND_PATH_V2)
                    }
                }
            }
            else -> {
                e1_2.SHADOW
            }
        }
        return allUrls[behavior]
    }

    private fun getAdSourceRegistry(): AdSourceRegistry = adSourceRegistry.value

    fun frameFor(adProduct: w_2): RetroConfig {
        // w_2.a is tested before w_2.c, so a product matching both gets firstMetricFrame.
        return when {
            w_2.a(adProduct) -> firstMetricFrame.value
            w_2.c(adProduct) -> lastMetricFrame.value
            else -> defaultMetricFrame.value
        }
    }

    fun shouldReportStatus(statusCode: Int): Boolean {
        val config = clientConfig
        // Debug mode reports every status. With no locale list, only 0 or codes of 500 and above
        // are reported; otherwise the list is split on commas and matched as text, so "404,503"
        // reports 503 but not 500.
        if (config.isDebugEnabled) {
            return true
        } else {
            val locale = config.getLocale()
            return if (locale.isNullOrEmpty()) {
                if (statusCode == 0 || 499 < statusCode) {
                    return true
                } else {
                    return false
                }
            } else {
                return locale
                    .split(",")
                    .toSet().contains(statusCode.toString())
            }
        }
    }

    private companion object {
        const val MISSING_TRACK_URL = "track_url_missing"
        const val AD_PRODUCT = "adProduct"
        const val INVENTORY_TYPE = "inventory"
        const val AD_SUB_TYPE = "subType"
    }
}
