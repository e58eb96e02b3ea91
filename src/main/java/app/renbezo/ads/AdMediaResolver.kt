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
    private val mediaLoader: AdMediaAssetsFactory,
    private val mediaSourceFactory: MediaFetcher,
    private val mediaSourceSelector: MediaSourceSelector,
    private val appContext: Context
) {

    private val releaseHandle = ReleaseHandle()

    private fun resolveMedia(
        fd: AdEntity,
        slot: SnapRenbeZoSlot,
        format: AdditionalFormatType,
    ): Observable2<RenbeZoAdEntity> {
        // A missing request response becomes an error observable instead of a thrown exception.
        val us1 = (fd.adRequestResponse ?: return Observable2.error(IllegalArgumentException("Ad request fail")))
        val kv1 = us1.adResponse as AdResponseRenderData
        // A no-fill response skips media fetching and yields an entity with UNKNOWN media. The TTL
        // falls back to 3600 seconds when the server sets none.
        if (kv1.isNoFill) {
            return Observable2.just<RenbeZoAdEntity>(
                RenbeZoAdEntity(
                    fd,
                    MediaType.UNKNOWN,
                    kv1.adRenderDataType,
                    null,
                    slot,
                    format,
                    fd.adRequestResponse?.serverConfiguredCacheTtlSec ?: 3600L
                )
            )
        }
        var creativeExists = false
        var md: ResponseBody.Dpa? = null
        var snapBody: ResponseBody.Snap? = null
        // The first snap data entry is required here, and it is the only one used. A DPA top snap
        // marks the ad as DPA and supplies the media type for DPA results.
        if (kv1.snapDataList[0].topSnapData is ResponseBody.Dpa) {
            creativeExists = true
            md = kv1.snapDataList[0].topSnapData as ResponseBody.Dpa
        }
        if (kv1.snapDataList[0].topSnapData is ResponseBody.Snap) {
            snapBody = kv1.snapDataList[0].topSnapData as ResponseBody.Snap
        }
        kv1.snapDataList[0].bottomSnapData
        val j = kv1.snapDataList[0]
        val ss: AdditionalFormatData? = findMatchingSlot(kv1.snapDataList[0].additionalFormatsData, format.ordinal)
        val r: RenbeZoAdType = j.adSnapType
        kv1.adProductValue
        val a = mediaSourceSelector.selectMediaSource(fd, ss, creativeExists)
        val l = when (a) {
            is BoltMediaSource -> mediaSourceFactory.fetchMedia(fd, a)
            is ThumbnailMediaSource -> mediaSourceFactory.fetchThumbnail(fd, a)
            // When no media source is selected, the result is an error, not an empty entity.
            null -> Observable2.error(IllegalStateException("Can not find media source"))
        }
        // Video assets build a creative, while every other asset type builds media assets.
        return l.map<Any> { f ->
            if (f is VideoMediaAssets) {
                mediaLoader.createCreative(r, j, f)
            } else {
                mediaLoader.createMediaAssets(r, j, f)
            }
        }.map { o ->
            when (o) {
                is DpaMetaDataBase -> createResult(
                    fd,
                    md?.mediaType,
                    r,
                    null,
                    slot,
                    format,
                    fd.adRequestResponse?.serverConfiguredCacheTtlSec ?: 3600L,
                    creativeExists,
                    o
                )
                is AdMediaMetaData -> createResult(
                    fd,
                    snapBody?.mediaType,
                    r,
                    o,
                    slot,
                    format,
                    fd.adRequestResponse?.serverConfiguredCacheTtlSec ?: 3600L,
                    creativeExists,
                    null
                )
                else -> null
            }
        }
    }

    private fun createResult(
        fd: AdEntity,
        mediaType: MediaType?,
        adSnapType: RenbeZoAdType?,
        adMediaMetaData: AdMediaMetaData?,
        slot: SnapRenbeZoSlot,
        format: AdditionalFormatType,
        fdsrv: Long,
        isDpaAd: Boolean,
        dpaMetaData: DpaMetaDataBase?
    ): RenbeZoAdEntity {
        return RenbeZoAdEntity(
            fd,
            mediaType,
            adSnapType,
            adMediaMetaData,
            slot,
            format,
            fdsrv,
            isDpaAd,
            dpaMetaData
        )
    }

    /**
     * Returns the first entry whose type matches, or null when the value or list is missing or the
     * list is empty.
     */
    private fun findMatchingSlot(list: List<AdditionalFormatData>?, integer: Int?): AdditionalFormatData? {
        if (integer == null || list == null || list.isEmpty()) return null
        for (q in list) {
            if (q.additionalFormatType == AdditionalFormatType.fromValue(integer)) return q
        }
        return null
    }

    fun release() {
        releaseHandle.dispose()
    }

   fun resolveAd(
        slot: SnapRenbeZoSlot,
        bannerType: AdditionalFormatType,
        adPageViewId: String
    ): Observable<RenbeZoAdEntity> = with(adRepository) {
        // Failures from loading or resolving are logged under the resolver tag.
        loadAd(slot, adPageViewId, bannerType)
            .flatMap { fd -> resolveMedia(fd,
                slot, bannerType) }
            .doOnError { e ->
                logger.log("RenbeZoMediaResolver", "Got error ${e.localizedMessage}")
            }
            .toObservable()
    }

    companion object
}
