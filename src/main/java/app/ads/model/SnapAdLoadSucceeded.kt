/*
 * Effect copied from AdLoadSucceeded; its private fields still count in equality.
 */
package app.ads.model

import com.snap.renbezo.external.AdType

data class SnapAdLoadSucceeded(
        private val slotId: String?,
        private val slotType: AdType
) : SnapAdEffect()
