/*
 * Fetches an ad media response for one ad id and passes it to a caller's callback.
 * fetchWithDefaults unpacks a MediaLocation and calls fetch. fetch wraps the ad id in an
 * Observable and flatMaps it into fetchFromService. fetchFromService gets the webview URL from the
 * UrlBuilder and options from RequestOptions.create, then calls the AdService. On success,
 * deliverResult hands the original adId and the response to the callback.
 */
package app.ads2

import com.snap.renbezo.internal.i2_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.u1_2
import com.snap.renbezo.internal.w6_2
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.xb_2

class AdRequestFetcher<T>(
    serviceFactory: Provider<AdService<T>>,
    private val urlBuilder: UrlBuilder,
) {

    /**
     * Kotlin's default lazy is synchronized, so the Provider is asked once, on the first fetch
     * rather than at construction, and concurrent first fetches share the one instance.
     */
    private val service: AdService<T> by lazy { serviceFactory.get() }

    fun fetch(
        url: String,
        requestId: String,
        adUnit: w_2,
        adType: r8,
        mediaLocationType: w6_2,
        adId: String,
        mediaType: xb_2,
        mediaAssetType: i2_2,
        listenable: Boolean,
        width: Int,
        source: u1_2,
        callback: (adId: String, response: T) -> Unit,
    ): Observable<T> {
        return Observable.just(adId)
            .flatMap {
                // fetchFromService takes its arguments in a different order from fetch, with width
                // as expectedAspectWidth and the emitted id last, so this positional list must
                // follow that signature.
                fetchFromService(
                    mediaType,
                    mediaAssetType,
                    mediaLocationType,
                    adUnit,
                    source,
                    listenable,
                    url,
                    requestId,
                    adType,
                    width,
                    it,
                )
            }
            .doOnSuccess {
                // The adId captured from fetch is the same value that was emitted into flatMap, so
                // the callback is keyed by the id that was requested.
                deliverResult(callback, adId, it)
            }
    }

    /**
     * Maps MediaLocation onto fetch: info becomes adId, and mediaLocationType, mediaType and
     * mediaAssetType are passed on as they are. width defaults to 0 and source to SNAP.
     */
    fun fetchWithDefaults(
        url: String,
        requestId: String,
        adUnit: w_2,
        adType: r8,
        config: MediaLocation,
        listenable: Boolean,
        width: Int = 0,
        source: u1_2 = u1_2.SNAP,
        callback: (adId: String, response: T) -> Unit
    ): Observable<T> {
        return fetch(
            url = url,
            requestId = requestId,
            adUnit = adUnit,
            adType = adType,
            mediaLocationType = config.mediaLocationType,
            adId = config.info,
            mediaType = config.mediaType,
            mediaAssetType = config.mediaAssetType,
            listenable = listenable,
            width = width,
            source = source,
            callback = callback,
        )
    }

    private fun deliverResult(callback: (adId: String, response: T) -> Unit, adId: String, response: T) {
        callback.invoke(adId, response)
    }

    private fun fetchFromService(
        mediaType: xb_2,
        mediaAsset: i2_2,
        mediaLocationType: w6_2,
        adUnit: w_2,
        source: u1_2,
        listenable: Boolean,
        url: String,
        requestId: String,
        adType: r8,
        expectedAspectWidth: Int,
        adId: String
    ): Observable<T> {
        // The URL builder receives every typed value as its toString() text, with adUnit passed by
        // position, while RequestOptions receives the typed values themselves. listenable becomes
        // mediaPaths, and requestId goes both into the options and directly to the service.
        return service.request(
            adMediaWebviewUrl = urlBuilder.build(
                adId,
                mediaType = mediaType.toString(),
                mediaAsset = mediaAsset.toString(),
                mediaLocationType = mediaLocationType.toString(), adUnit.toString(),
                source = source.toString()
            ),
            mediaPaths = listenable,
            requestOptions = RequestOptions.create(
                url,
                requestId,
                adUnit,
                adType,
                mediaLocationType,
                mediaAsset,
                expectedAspectWidth,
            ),
            requestId = requestId,
            adUnitType = adUnit
        )
    }
}
