/*
 * Turns an ad's media location into one observable file reference, choosing a download route and
 * giving an absent reference whenever the media cannot or should not be fetched. download checks
 * the media type, then the location types allowed for the product, and sends ZIP locations to
 * downloadZip and BOLT or URL locations to downloadFromUrl. Both routes pass through the shared
 * timingInterceptor, which records TOP_MEDIA_DOWNLOAD_TIME tagged with product, ad type and
 * location type. Collaborators arrive as providers and are resolved lazily, so building this class
 * does not build them.
 */
package app.media.download

import renbezo.media.CacheHitTracker
import ads.renbezo.AdMetric
import app.ads2.AdEventListener
import app.ads2.AdLogger
import app.ads2.AdRequestFetcher
import app.ads2.AdRequestOptions
import app.ads2.AdSnapData
import app.ads2.AdStatsClient
import app.ads2.Clock
import app.ads2.IssueTags
import app.ads2.Logger2
import app.ads2.Logger3
import app.ads2.MediaDownloadConfig
import app.ads2.MediaFileReference
import app.ads2.MediaLocation
import app.ads2.MediaLocationPolicy
import app.ads2.Observable2
import app.ads2.Provider
import app.ads2.TimingInterceptor
import app.ads2.ZipPackageDownloader
import com.snap.renbezo.internal.RenbeZoAdType
import com.snap.renbezo.internal.AdProductType
import com.snap.renbezo.internal.LogLevel
import com.snap.renbezo.internal.MediaLocationType
import com.snap.renbezo.internal.MetricBuilder
import java.io.File

internal class AdMediaDownloader(
    private val urlFetcherProvider: Provider<AdRequestFetcher<MediaFileReference<File>>>,
    private val zipDownloaderProvider: Provider<ZipPackageDownloader<MediaFileReference<File>>>,
    private val eventListenerProvider: Provider<AdEventListener>,
    private val adLoggerProvider: Provider<AdLogger>,
    private val timingInterceptor: TimingInterceptor<MediaFileReference<File>>,
    private val issueReporterProvider: Provider<Logger3>,
    private val clock: Clock,
    private val logger: Logger2,
    private val downloadConfig: MediaDownloadConfig,
    private val statsClient: AdStatsClient,
    private val cacheHitTracker: CacheHitTracker
) {
    /**
     * Each provider is read once, the first time its lazy property is touched, and later calls
     * reuse that instance.
     */
    private val urlFetcher by lazy { urlFetcherProvider.get() }

    private val zipDownloader by lazy { zipDownloaderProvider.get() }

    private val issueReporter by lazy { issueReporterProvider.get() }

    /**
     * Tag attached to every issue that onFetchError reports.
     */
    private val issueTag = IssueTags.create("AdKitMediaDownloaderV2")

    private val eventListener by lazy { eventListenerProvider.get() }

    private val adLogger by lazy { adLoggerProvider.get() }

    /**
     * Fetches media for BOLT and URL locations, then maps errors, adds timing and bumps the
     * download counters, in that order.
     */
    private fun downloadFromUrl(
        adRequestName: String,
        slotId: String,
        adProductType: AdProductType,
        adType: RenbeZoAdType,
        mediaLocation: MediaLocation,
        isPrefetch: Boolean
    ): Observable2<MediaFileReference<File>> {
        // The fetch callback does nothing, so results reach the caller only through the returned
        // observable.
        return urlFetcher.fetch(
            adRequestName, slotId, adProductType, adType, mediaLocation, isPrefetch,
            callback = { _, _ -> }
        ).compose {
            // Composed before timing, so a failed fetch is reported and replaced by an absent
            // reference before the timer and the success hook below see it.
            onFetchError(it, "renbezo_url_fetch_error")
        }.compose {
            timingInterceptor.intercept(
                it, adProductType, adType,
                mediaLocation.mediaLocationType,
                eventListener = eventListener,
                clock = clock,
                metricBuilder = MetricBuilder.TOP_MEDIA_DOWNLOAD_TIME
            )
        }.doOnSuccess {
            // The media download counter and the cache-hit tracker are both updated per successful
            // emission, after the timing hook further up the chain.
            statsClient.incrementCounter(AdMetric.MEDIA_DOWNLOAD)
            cacheHitTracker.recordMediaDownload()
        }
    }

    /**
     * Reports any error at HIGH level under issueTag with the given message, then swallows it by
     * emitting MediaFileReference.absent(), so the caller never sees the error itself.
     */
    fun onFetchError(
        request: Observable2<MediaFileReference<File>>,
        errorMessage: String
    ): Observable2<MediaFileReference<File>> {
        return request.doOnError {
            issueReporter.reportIssue(LogLevel.HIGH, issueTag, errorMessage, it)
        }.onErrorReturnItem(
            MediaFileReference.absent()
        )
    }

    /**
     * Two gates run in order, media type first and then location type for the product; failing
     * either logs, increments an error counter tagged with the rejected value and yields an absent
     * reference without touching the network. For example, a ZIP location whose product's allowed
     * list lacks ZIP is counted under UNKNOWN_MEDIA_LOCATION with media_location set to ZIP and
     * never reaches downloadZip.
     */
    fun download(
        adRequestName: String,
        slotId: String,
        mediaLocation: MediaLocation,
        adType: RenbeZoAdType,
        isPrefetch: Boolean,
        adProductType: AdProductType,
        snapData: AdSnapData
    ): Observable2<MediaFileReference<File>> {

        val mediaType = mediaLocation.mediaType
        val observable: Observable2<MediaFileReference<File>>

        if (!SupportedMediaTypes.get().contains(mediaType)) {
            logger.log("AdKitMediaDownloaderV2", "Unsupported media type $mediaType")
            statsClient.incrementErrorCounter(AdMetric.UNKNOWN_MEDIA_TYPE.withDimensions(
                "media_type", mediaType.name))
            observable = Observable2.just(MediaFileReference.absent())
        } else {
            val mediaLocationType = mediaLocation.mediaLocationType
            val downloadList = downloadConfig.allowedLocations(adProductType)
            if (!downloadList.contains(mediaLocationType)) {
                logger.log("AdKitMediaDownloaderV2",
                    "Unsupported media location type $mediaLocationType")
                statsClient.incrementErrorCounter(AdMetric.UNKNOWN_MEDIA_LOCATION.withDimensions(
                    "media_location", mediaLocationType.name))
                observable = Observable2.just(MediaFileReference.absent())
            } else {
                // The when covers every MediaLocationType entry, so adding an entry needs a branch
                // here. isPrefetch and adType are passed on only for URL and BOLT; the ZIP route
                // reads the ad type from snapData.
                observable = when (mediaLocationType) {
                    MediaLocationType.ZIP -> downloadZip(adRequestName,
                        slotId, adProductType, mediaLocation, snapData
                    )
                    MediaLocationType.BOLT, MediaLocationType.URL -> downloadFromUrl(
                        adRequestName, slotId, adProductType, adType, mediaLocation, isPrefetch
                    )
                    // These types get past the allow-list only if the config lists them, and even
                    // then they resolve to an absent reference.
                    MediaLocationType.DISCOVER, MediaLocationType.UNKNOWN -> {
                        logger.log("AdKitMediaDownloaderV2",
                            "Renbezo can not download media location type $mediaLocationType")
                        Observable2.just(MediaFileReference.absent())
                    }
                }
            }
        }
        return observable
    }

    /**
     * Wraps the single mediaLocation in a policy whose other two lists are empty and asks
     * zipDownloader whether it can handle it for this snap; if not, it returns absent with no
     * other effect.
     */
    private fun downloadZip(
        adRequestName: String,
        slotId: String,
        adProductType: AdProductType,
        mediaLocation: MediaLocation,
        snapData: AdSnapData
    ): Observable2<MediaFileReference<File>> {
        val locationPolicy = MediaLocationPolicy(listOf(mediaLocation),
            emptyList(), emptyList())

        if (!zipDownloader.canDownload(locationPolicy, snapData)) {
            return Observable2.just(MediaFileReference.absent())
        } else {
            // The URL comes from the optimal rendition, and a null at any link of that chain
            // counts as missing.
            val zipUrl = snapData.mediaInfo?.optimalRendition?.url

            if (zipUrl == null) {
                // With no URL, the snap data is passed to discard before the absent result is
                // returned.
                zipDownloader.discard(snapData)

                return Observable2.just(MediaFileReference.absent())
            } else {
                val adType = snapData.adType

                return zipDownloader.download(
                    zipUrl, adRequestName, slotId, adProductType,
                    snapData
                ).doOnSubscribe {
                    // Fires at subscription time, before any download work, and again for each new
                    // subscriber.
                    adLogger.onDownloadStarted(adRequestName)
                }.map {

                    // This map exists only for its side effect: it logs the finish with fresh
                    // request options and returns the item unchanged.
                    adLogger.onDownloadFinished(adRequestName, adType, adProductType, zipUrl, networkRequestOptions())
                    it
                }.compose {
                    // The location type is passed as the literal ZIP; download sends only ZIP
                    // locations to this method, so it matches mediaLocation.
                    timingInterceptor.intercept(
                        it, adProductType, adType,
                        MediaLocationType.ZIP,
                        eventListener = eventListener,
                        clock = clock,
                        metricBuilder = MetricBuilder.TOP_MEDIA_DOWNLOAD_TIME
                    )
                }
            }
        }
    }

    /**
     * Builds a new options object with fixed values on each call; only the download-finished log
     * uses it.
     */
    private fun networkRequestOptions(): AdRequestOptions {
        return AdRequestOptions(true, false, "network", true, 0L, 200, 0L, null)
    }

    companion object
}
