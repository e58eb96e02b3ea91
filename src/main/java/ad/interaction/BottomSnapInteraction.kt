package ad.interaction

import app.ads2.AdSnapRemoteWebpageTrackInfo

/**
 * Holds all the details for an active bottom snap interaction
 */
data class BottomSnapInteraction(var bottomSnapViewDurationMillis : Long? = null,
                                 var adSnapRemoteWebpageTrackInfo: AdSnapRemoteWebpageTrackInfo? = null,)
