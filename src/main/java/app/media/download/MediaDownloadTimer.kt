/*
 * Times a media download: it reads the clock when the observable is subscribed and, on success,
 * sends the elapsed milliseconds to the event listener under the given metric, tagged with ad
 * type, product and location type. The returned observable is the input with these two hooks
 * added, so items pass through unchanged.
 */
package app.media.download

import app.ads2.AdEventListener
import app.ads2.Clock
import app.ads2.MediaFileReference
import app.ads2.Observable2
import app.ads2.TimingInterceptor
import com.snap.renbezo.internal.RenbeZoAdType
import com.snap.renbezo.internal.AdProductType
import com.snap.renbezo.internal.MediaLocationType
import com.snap.renbezo.internal.MediaType
import com.snap.renbezo.internal.MetricBuilder
import java.io.File

internal class MediaDownloadTimer :
    TimingInterceptor<MediaFileReference<File>> {

    override fun intercept(
        fileRefObservable: Observable2<MediaFileReference<File>>,
        productType: AdProductType,
        adType: RenbeZoAdType,
        mediaLocationType: MediaLocationType,
        mediaType: MediaType,
        eventListener: AdEventListener,
        clock: Clock,
        metricBuilder: MetricBuilder,
        isPrimaryMedia: Boolean
    ): Observable2<MediaFileReference<File>> {
        // Shared by both hooks and set in doOnSubscribe, so time is measured from subscription.
        // Example: subscribed at 10_000 ms and succeeding at 10_450 ms records 450.
        var startTimeMs = 0L
        return fileRefObservable.doOnSubscribe { startTimeMs = clock.elapsedRealtime() }.doOnSuccess {
            val elapsedMs = clock.elapsedRealtime() - startTimeMs
            eventListener.recordTime(
                metricBuilder.withDimensions(
                    "ad_type",
                    adType.toString()
                ).addDimension(
                    "ad_product",
                    productType.toString()
                ).addDimension("media_loc_type", mediaLocationType.toString()),

                elapsedMs
            )
        }
    }
}
