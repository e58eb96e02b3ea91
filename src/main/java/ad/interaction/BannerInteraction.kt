package ad.interaction

import android.view.View
import app.ads2.AdEntity
import app.ads2.AdEventParams
import app.ads2.AdResponseRenderData
import app.ads2.FrameBucketTracker
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.ta_2

/**
 * Holds all the details for an active Banner interaction
 */
data class BannerInteraction(val playingAdView: View,
                             val playingAdEntity: AdEntity,
                             val topSnapInteractions : MutableList<FrameBucketTracker>,
                             var trackSequenceNumber: Int,
                             val bottomSnapInteraction : BottomSnapInteraction,
                             var exitEvents: qe? = null,
                             var adSwiped : Boolean = false,
                             var swipeCount : Int = 0,
                             var attachmentTriggerType : ta_2 = ta_2.NONE){
    // generate an ad event request from the interaction's current values
    val adRequest: AdEventParams get() = AdEventParams(
        adClientId = when (val it = playingAdEntity.adRequestResponse?.adResponse) {
            is AdResponseRenderData -> it.adClientId ?: "renbezo_empty_adclient_id"
            else -> "renbezo_empty_adclient_id"
        },
        trackSequenceNumber = trackSequenceNumber,
        trackSessionId = "",
        trackDurationMs = topSnapInteractions.firstOrNull()?.windowMillis ?: 0,
        swipeCount = swipeCount,
        adType = when (val it = playingAdEntity.adRequestResponse?.adResponse) {
            is AdResponseRenderData -> it.adRenderDataType
            else -> r8.INVALID_ADTYPE
        },
        adStoryId = playingAdEntity.adLoggingInfo.loggingStoryId,
        adSwiped = adSwiped,
        adProduct = playingAdEntity.adLoggingInfo.adProduct,
        viewableImpression = true,
        skipStatusReason = playingAdEntity.adSkipReason
    )
}
