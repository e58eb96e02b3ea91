/*
 * Holds per-snap ad tracking data. On construction it checks that bottom-snap track data exists
 * for the ad types that need it.
 */
package app.ads2

import com.snap.renbezo.internal.RenbeZoAdType
import com.snap.renbezo.internal.ExitEvent
import com.snap.renbezo.internal.SkippableType

data class AdSnapTrackInfo(
    val snapIndex: Int,
    val adType: RenbeZoAdType,
    val creativeId: String,
    val deltaBetweenReceiveAndRenderMillis: Long,
    val adTopSnapTrackInfo: AdTopSnapTrackInfo,
    val adBottomSnapTrackInfoList: List<AdBottomSnapTrackInfo>,
    val skippableType: SkippableType,
    val unskippableDurationMillis: Long,
    val exitEvent: ExitEvent?
) {
    /**
     * Computed on each read; throws NoSuchElementException when the list is empty.
     */
    val firstBottomInfo get() = adBottomSnapTrackInfoList.first()
    init {
        // Results are discarded. Each read only makes construction fail on an empty list for a
        // listed ad type, while other types accept an empty list.
        when (adType) {
            RenbeZoAdType.AD_TO_PLACE -> firstBottomInfo.adToPlaceTrackInfo
            RenbeZoAdType.AD_TO_CALL -> firstBottomInfo
            RenbeZoAdType.AD_TO_LENS -> firstBottomInfo.adToLensItemTrackInfo
            RenbeZoAdType.AD_TO_MESSAGE -> firstBottomInfo
            RenbeZoAdType.DEEP_LINK_ATTACHMENT -> firstBottomInfo.deepLinkTrackInfo
            RenbeZoAdType.REMOTE_WEBPAGE -> firstBottomInfo.remoteWebpageTrackInfo
            RenbeZoAdType.COLLECTION -> firstBottomInfo
            RenbeZoAdType.SHOWCASE -> firstBottomInfo.showcaseTrackInfo
            RenbeZoAdType.LONGFORM_VIDEO -> firstBottomInfo.longformVideoTrackInfo
            else -> Unit
        }
    }
}
