/*
 * Holds one ad response's render data and answers the Response queries by reading adSnapDataList,
 * the render type and the optional story ad; empty lists and missing values fall back to empty
 * strings, UNKNOWN or false rather than throwing.
 */
package app.ads2

import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.u1_2
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.xb_2

/**
 * Render data of an ad response: its snaps, optional story ad and third-party tracking URLs.
 */
data class AdResponseRenderData(
    val adClientId: String,
    val adProduct: w_2,
    val adIdString: String,
    val adRenderDataType: r8,
    val lineItemId: String,
    val adSnapDataList: List<AdSnapData>,
    val storyAd: StoryAd?,
    val creationTimestampMs: Long,
    val rawAdRenderDataInBytes: ByteArray,
    val demandSource: u1_2 = u1_2.SNAP,
    val thirdPartyImpressionTrackUrls: Array<String>? = null,
    val thirdPartyImpressionClickUrls: Array<String>? = null,
    val thirdPartEngagedViewUrls: Array<String> = emptyArray(),
    val shouldHideReportAdCommentBox: Boolean = false,
    val shouldHideAdSlug: Boolean = false,
    val storyAdVisibleSnapCount: Int = 1
) : Response() {

    override fun getAdIdentifier(): String = adIdString

    override fun getAdProductValue(): w_2 = adProduct

    override fun getRenderType(): r8 = adRenderDataType

    /**
     * Yields one entry per snap, with "" where the snap has no rendition URL, so the indices match
     * adSnapDataList.
     */
    fun getSnapTitles(): List<String> {
        return adSnapDataList.map { snapData ->
            snapData.richMediaZipPackageInfo?.optimalRendition?.url ?: ""
        }
    }

    fun getAdClientIdValue(): String = adClientId

    /**
     * Null creative ids are dropped, so this list can be shorter than the snap list.
     */
    override fun getSnapIds(): List<String> {
        return adSnapDataList.map { it.creativeId }.filterNotNull()
    }

    override fun getAdTypes(): List<r8> {
        return adSnapDataList.map { it.adSnapType }
    }

    override fun getSnapTimestamps(): List<Long> {
        return adSnapDataList.map { it.topSnapData.timestamp }.filterNotNull()
    }

    override fun getSnapType(): String {
        return adSnapDataList.firstOrNull()?.topSnapData?.type?.toString() ?: xb_2.UNKNOWN.toString()
    }

    /**
     * STORY responses use the story ad URL and other types use the first snap's creative id;
     * either one falls back to "".
     */
    override fun getSnapUrl(): String {
        return if (adRenderDataType == r8.STORY) {
            storyAd?.url ?: ""
        } else {
            adSnapDataList.firstOrNull()?.creativeId ?: ""
        }
    }

    /**
     * Only the first snap is checked, and an empty list gives false.
     */
    fun isStoryAdSnap(): Boolean {
        return adSnapDataList.firstOrNull()?.topSnapData is TopSnapData.StorySnap
    }

    override fun isNoFill(): Boolean = adRenderDataType == r8.NO_FILL
}
