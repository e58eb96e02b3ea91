/*
 * Event holding a nullable slot id and AdType, copied into SnapAdLoadSucceeded.
 */
package app.ads.model

import com.snap.renbezo.external.AdType

data class AdLoadSucceeded(
        val slotId: String?,
        val slotType: AdType
) : AdEvent()
