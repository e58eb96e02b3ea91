/*
 * Turns a loaded ad into a RenbeZoAdEntity that carries its media. resolveAd asks the repository
 * for the ad and hands it to resolveMedia. resolveMedia reads the first snap entry of the render
 * data, picks a media source, fetches media through the fetcher and wraps the resulting metadata
 * with the assets factory and createResult. A no-fill response skips selection and fetching. An
 * error from loading or resolving is logged under a fixed tag.
 */
package app.renbezo.ads

import renbezo.media.MediaFetcher
import renbezo.media.MediaSourceSelector
import android.content.Context
import app.ads.model.RenbeZoAdEntity
import app.ads.model.AdMediaMetaData
import app.ads.model.BoltMediaSource
import app.ads.model.DpaMetaDataBase
import app.ads.model.SnapRenbeZoSlot
import app.ads.model.ThumbnailMediaSource
import app.ads.model.VideoMediaAssets
import app.ads2.AdEntity
import app.ads2.AdResponseRenderData
import app.ads2.AdditionalFormatData
import app.ads2.Logger2
import app.ads2.Observable
import app.ads2.Observable2
import app.ads2.ReleaseHandle
import app.ads2.ResponseBody
import com.snap.renbezo.internal.RenbeZoAdType
import com.snap.renbezo.internal.AdditionalFormatType
import com.snap.renbezo.internal.MediaType

class AdMediaResolver(
    private val adRepository: AdRepository,
    private val logger: Logger2,
    private val mediaAssetsFactory: AdMediaAssetsFactory,
    private val mediaFetcher: MediaFetcher,
    private val mediaSourceSelector: MediaSourceSelector,
    private val appContext: Context
) {

    private val releaseHandle = ReleaseHandle()

    private fun resolveMedia(
        adEntity: AdEntity,
        slot: SnapRenbeZoSlot,
        format: AdditionalFormatType,
    ): Observable2<RenbeZoAdEntity> {
        // A missing request response fails the stream through Observable2.error instead of
        // throwing, so callers get it through the observable.
        val requestResponse = (adEntity.adRequestResponse ?: return Observable2.error(IllegalArgumentException("Ad request fail")))
        // The response is taken as AdResponseRenderData; the cast throws ClassCastException for
        // any other type.
        val renderData = requestResponse.adResponse as AdResponseRenderData
        if (renderData.isNoFill) {
            // No fill: emit an entity at once with MediaType.UNKNOWN and no metadata. The cache
            // TTL falls back to 3600 seconds when the server gave none, the same default used for
            // filled ads below.
            return Observable2.just<RenbeZoAdEntity>(
                RenbeZoAdEntity(
                    adEntity,
                    MediaType.UNKNOWN,
                    renderData.adRenderDataType,
                    null,
                    slot,
                    format,
                    adEntity.adRequestResponse?.serverConfiguredCacheTtlSec ?: 3600L
                )
            )
        }
        // Becomes true only when the top snap is a Dpa body. It is later passed as isDpaAd, and it
        // also tells the source selector whether a creative exists.
        var creativeExists = false
        var dpaBody: ResponseBody.Dpa? = null
        var snapBody: ResponseBody.Snap? = null
        // Only the first snap entry is read, so an empty snapDataList throws
        // IndexOutOfBoundsException here. dpaBody and snapBody are set by separate type checks on
        // the top snap.
        if (renderData.snapDataList[0].topSnapData is ResponseBody.Dpa) {
            creativeExists = true
            dpaBody = renderData.snapDataList[0].topSnapData as ResponseBody.Dpa
        }
        if (renderData.snapDataList[0].topSnapData is ResponseBody.Snap) {
            snapBody = renderData.snapDataList[0].topSnapData as ResponseBody.Snap
        }
        renderData.snapDataList[0].bottomSnapData
        val snapData = renderData.snapDataList[0]
        // The format is passed by its ordinal and compared after AdditionalFormatType.fromValue
        // maps that number back to a type.
        val additionalFormatData: AdditionalFormatData? = findAdditionalFormatData(renderData.snapDataList[0].additionalFormatsData, format.ordinal)
        val adSnapType: RenbeZoAdType = snapData.adSnapType
        renderData.adProductValue
        // A null source becomes an IllegalStateException error below rather than an exception
        // thrown here.
        val mediaSource = mediaSourceSelector.selectMediaSource(adEntity, additionalFormatData, creativeExists)
        // A Bolt source fetches the media itself and a thumbnail source fetches only a thumbnail.
        // Because null is a branch, the when always yields an observable.
        val mediaAssetsObservable = when (mediaSource) {
            is BoltMediaSource -> mediaFetcher.fetchMedia(adEntity, mediaSource)
            is ThumbnailMediaSource -> mediaFetcher.fetchThumbnail(adEntity, mediaSource)
            null -> Observable2.error(IllegalStateException("Can not find media source"))
        }
        // First map: video assets go to createCreative, any other assets to createMediaAssets,
        // typed as Any so the next step can branch on the runtime type. Second map:
        // DpaMetaDataBase fills the DPA slot with the DPA body's media type. AdMediaMetaData fills
        // the media slot with the snap body's media type. Anything else maps to null.
        return mediaAssetsObservable.map<Any> { mediaAssets ->
            if (mediaAssets is VideoMediaAssets) {
                mediaAssetsFactory.createCreative(adSnapType, snapData, mediaAssets)
            } else {
                mediaAssetsFactory.createMediaAssets(adSnapType, snapData, mediaAssets)
            }
        }.map { metaData ->
            when (metaData) {
                is DpaMetaDataBase -> createResult(
                    adEntity,
                    dpaBody?.mediaType,
                    adSnapType,
                    null,
                    slot,
                    format,
                    adEntity.adRequestResponse?.serverConfiguredCacheTtlSec ?: 3600L,
                    creativeExists,
                    metaData
                )
                is AdMediaMetaData -> createResult(
                    adEntity,
                    snapBody?.mediaType,
                    adSnapType,
                    metaData,
                    slot,
                    format,
                    adEntity.adRequestResponse?.serverConfiguredCacheTtlSec ?: 3600L,
                    creativeExists,
                    null
                )
                else -> null
            }
        }
    }

    /**
     * Passes its arguments through to the nine-argument RenbeZoAdEntity constructor in the same
     * order. isDpaAd receives creativeExists from resolveMedia.
     */
    private fun createResult(
        adEntity: AdEntity,
        mediaType: MediaType?,
        adSnapType: RenbeZoAdType?,
        adMediaMetaData: AdMediaMetaData?,
        slot: SnapRenbeZoSlot,
        format: AdditionalFormatType,
        adCacheTtlSecs: Long,
        isDpaAd: Boolean,
        dpaMetaData: DpaMetaDataBase?
    ): RenbeZoAdEntity {
        return RenbeZoAdEntity(
            adEntity,
            mediaType,
            adSnapType,
            adMediaMetaData,
            slot,
            format,
            adCacheTtlSecs,
            isDpaAd,
            dpaMetaData
        )
    }

    /**
     * Returns the first entry whose type equals fromValue(formatValue). It returns null for a null
     * value, a null or empty list, or no match. Example: entries typed A, B, B with a value
     * mapping to B give the first B.
     */
    private fun findAdditionalFormatData(list: List<AdditionalFormatData>?, formatValue: Int?): AdditionalFormatData? {
        if (formatValue == null || list == null || list.isEmpty()) return null
        for (formatData in list) {
            if (formatData.additionalFormatType == AdditionalFormatType.fromValue(formatValue)) return formatData
        }
        return null
    }

    fun release() {
        releaseHandle.dispose()
    }

   /**
    * Inside with(adRepository), loadAd resolves on the repository. The same slot and banner type
    * go to resolveMedia. A failure is logged with its localized message before the result is
    * converted to an Observable.
    */
   fun resolveAd(
        slot: SnapRenbeZoSlot,
        bannerType: AdditionalFormatType,
        adPageViewId: String
    ): Observable<RenbeZoAdEntity> = with(adRepository) {
        loadAd(slot, adPageViewId, bannerType)
            .flatMap { adEntity -> resolveMedia(adEntity,
                slot, bannerType) }
            .doOnError { e ->
                logger.log("RenbeZoMediaResolver", "Got error ${e.localizedMessage}")
            }
            .toObservable()
    }

    companion object
}
