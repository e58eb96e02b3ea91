/*
 * Slot id may be null; the type defaults to INTERSTITIAL when omitted.
 */
package app.ads.model

import com.snap.renbezo.external.AdType

data class SnapRenbeZoSlot(val slotId: String?, val slotType: AdType = AdType.INTERSTITIAL)
