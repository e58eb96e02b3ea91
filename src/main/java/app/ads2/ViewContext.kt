/*
 * Immutable holder of view-related context: exit and source details, positions and indexes,
 * edition and publisher ids, pod placement, organic-content links and playback settings. Of its 37
 * fields, 33 are nullable and default to null, so a caller sets only the values it has. The other
 * 4 are inventorySubType, verticalNavigationEnabled, operaActionBarType and attachmentTriggerType,
 * which have non-null defaults.
 */
package app.ads2

import com.snap.renbezo.internal.g_2
import com.snap.renbezo.internal.k1_2
import com.snap.renbezo.internal.n_2
import com.snap.renbezo.internal.o_2
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.t1
import com.snap.renbezo.internal.ta_2
import com.snap.renbezo.internal.v6_2
import com.snap.renbezo.internal.v_2

/**
 * As a data class, its equality, hashCode and copy cover all 37 constructor fields. To change one
 * value while keeping the rest, use copy with that named argument.
 */
internal data class ViewContext(
    val exitEvent: qe? = null,
    val viewSource: v_2? = null,
    val storiesLeft: Int? = null,
    val renderedPosition: g_2? = null,
    val intendedPosition: g_2? = null,
    val adIndexPos: Int? = null,
    val snapIndex: Int? = null,
    val snapCount: Int? = null,
    val editionId: String? = null,
    val publisherId: String? = null,
    val profileId: String? = null,
    val posterId: String? = null,
    val audioPlaybackVolume: Float? = null,
    val autoAdvanceIndex: Int? = null,
    val autoAdvanceCount: Int? = null,
    val isArchivedEdition: Boolean? = null,
    val useTrackAndGet: Boolean? = null,
    val inventorySubType: v6_2 = v6_2.NO_SUBTYPE,
    val verticalNavigationEnabled: Boolean = false,
    val operaActionBarType: n_2 = n_2.OPAQUE,
    val attachmentTriggerType: ta_2 = ta_2.NONE,
    val podId: String? = null,
    val podIndexPos: Int? = null,
    val adsPerPod: Int? = null,
    val adsPerPodOriginal: Int? = null,
    val placementInPod: Int? = null,
    val precedingStoryType: o_2? = null,
    val isOptionalAdSlot: Boolean? = null,
    val isWithinPayToPromoteContent: Boolean? = null,
    val organicAssetId: String? = null,
    val organicAssetType: k1_2? = null,
    val organicContextAssetId: String? = null,
    val organicContextAssetType: t1? = null,
    val parentAdId: String? = null,
    val organicContextProfileId: String? = null,
    val isSubscribedToContent: Boolean? = null,
    val gameBuildId: String? = null
)
