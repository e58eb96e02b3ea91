/*
 * Pairs an ad request with its payload list and an optional error reason.
 */
package app.ads2

import com.snap.renbezo.internal.j3_2

internal data class ResolvedAdResponse(
    val adRequest: AdRequest2,
    val adResponsePayloadList: MediaFileReference<MutableList<AdResponsePayload>>,
    val adRequestErrorReason: j3_2?
)
