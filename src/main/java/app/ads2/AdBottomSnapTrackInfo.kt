/*
 * Holds the bottom-snap tracking data for one ad: whether it was swiped and how many swipes
 * happened, one optional track-info object per kind of attachment (all null by default), and auto
 * end card interaction and view counts that start at zero.
 */
package app.ads2

internal data class AdBottomSnapTrackInfo constructor(
    val swiped: Boolean,
    val swipeCount: Int,
    // LongformVideoTrackInfo
    val longformMaxViewDurationMillis: Long? = null,
    val longformVideoTrackInfo: LongformVideoTrackInfo? = null,
    // RemoteWebpageTrackInfo
    val remoteWebpageTrackInfo: AdSnapRemoteWebpageTrackInfo? = null,
    val deepLinkTrackInfo: DeepLinkTrackInfo? = null,
    val collectionItemTrackInfo: CollectionItemTrackInfo? = null,
    val adToLensItemTrackInfo: AdToLensItemTrackInfo? = null,
    val adToPlaceTrackInfo: AdToPlaceTrackInfo? = null,
    val leadGenerationTrackInfo: LeadGenerationTrackInfo? = null,
    val showcaseTrackInfo: ShowcaseTrackInfo? = null,
    // AutoEndCardTrackInfo
    val autoEndCardInteractionCount: Int = 0,
    val autoEndCardViewCount: Int = 0
)
