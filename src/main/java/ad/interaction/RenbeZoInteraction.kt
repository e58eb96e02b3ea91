package ad.interaction

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleRegistry
import app.ads2.AdEntity
import app.ads2.AdEventParams
import app.ads2.AdResponseRenderData
import app.ads2.FrameBucketTracker
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.ta_2
import model.AdModel

/**
 * Holds all the details for an active RenbeZo interaction
 */
data class RenbeZoInteraction(val playingAdModel: AdModel,
                            val playingAdEntity: AdEntity,
                            val playingAdContainer: FrameLayout,
                            val adSessionLifecycle: LifecycleRegistry,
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
