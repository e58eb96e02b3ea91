/*
 * Value holder in which only slotId is required and the other ids default to null.
 */
package app.ads2

data class CognacAdTrackInfo(
    val appId: String? = null,
    val buildId: String? = null,
    val slotId: String,
    val requestId: String? = null
)
