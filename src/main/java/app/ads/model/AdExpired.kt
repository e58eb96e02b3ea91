/*
 * Event holding a nullable slot id and AdType, copied into SnapAdExpired.
 */
package app.ads.model

import com.snap.renbezo.external.AdType

data class AdExpired(val slotId: String?,
                     val slotType: AdType
) : AdEvent()
