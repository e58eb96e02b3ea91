/*
 * Immutable tracking context for one ad. Every field has a default, and @JvmOverloads generates
 * Java overloads, so callers may pass only a leading subset of the arguments; the action bar
 * defaults to OPAQUE.
 */
package app.ads2

import com.snap.renbezo.internal.n_2
import com.snap.renbezo.internal.o_2

    data class AdTrackContext @JvmOverloads constructor(
   val cognacAdTrackInfo: AdSnapCognacTrackInfo? = null,
   val showPlayerAdTrackInfo: ShowPlayerAdTrackInfo? = null,
   val isPrefetchAd: Boolean = false,
   val operaActionBarType: n_2 = n_2.OPAQUE,
   val precedingStoryType: o_2? = null,
   val isOptionalAdSlot: Boolean = false,
   /** Track if this snap is within pay-to-promote content. */
   val isWithinPayToPromoteContent: Boolean = false,
   val parentAdId: String? = null,
)
