/*
 * Value holder for ad request analytics data; adProduct, adMetadata (which may be null) and
 * loggingStoryId must be passed, and the rest default to null or false.
 */
package app.ads2

import com.snap.renbezo.internal.w_2

data class AdRequestAnalyticsInfo(
    val adProduct: w_2,
    val adMetadata: AdMetadata?,
    val loggingStoryId: String,
    val viewSource: String? = null,
    val publisherId: String? = null,
    val editionId: String? = null,
    val storySessionId: String? = null,
    val isShow: Boolean = false,
    val adTrackContext: AdTrackContext? = null
)
