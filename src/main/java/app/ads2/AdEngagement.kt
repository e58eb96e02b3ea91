/*
 * Holds the engagement record for one ad: its per-snap engagements, creative and screen sizes, and
 * optional flag, hide and tracking details. Only viewContext can be reassigned after construction.
 */
package app.ads2

import com.snap.renbezo.internal.d5_2
import com.snap.renbezo.internal.o4_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.wc_2

/**
 * Parameters after isUnSkippableAd have null or false defaults, so callers may leave them out.
 */
internal data class AdEngagement(
    val adSnapEngagementList: List<SnapEngagement>,
    val adType: r8,
    val snapCount: Int,
    val creativeId: String,
    val creativeWidth: Long,
    val creativeHeight: Long,
    val screenWidth: Long,
    val screenHeight: Long,
    val isUnSkippableAd: Boolean,
    val storyAdTrackInfo: StoryAdTrackInfo? = null,
    var viewContext: ViewContext? = null,
    val adFlagged: Boolean = false,
    val adFlaggedReason: o4_2? = null,
    val adFlaggedNote: String? = null,
    val adTrackContext: AdTrackContext? = null,
    val adHidden: Boolean = false,
    val adHiddenReason: d5_2? = null,
    val adProfileOpened: Boolean = false,
    val additionalFormatType: wc_2? = null
) {
    /**
     * Null when adSnapEngagementList is empty; otherwise the first engagement in list order.
     */
    val firstSnapEngagement: SnapEngagement?
        get() = adSnapEngagementList.firstOrNull()

    // Adds up the swipe count of the first bottom snap track info of every engagement.
    fun sumEngagementCounts(): Int = adSnapEngagementList.sumOf { it.snapAd.bottomSnapTrackInfos.firstOrNull()?.swipeCount ?: 0 }
}
