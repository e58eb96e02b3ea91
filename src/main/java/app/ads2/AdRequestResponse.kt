/*
 * Carries an ad request's outcome: optional response payloads, an optional error reason and cache
 * record, and a source that defaults to NETWORK.
 */
package app.ads2

import com.snap.renbezo.internal.j3_2
import com.snap.renbezo.internal.z9_2

data class AdRequestResponse(
    val adRequest: AdRequest2?,
    val adRequestResponseOptional: MediaFileReference<List<AdResponsePayload>>,
    val adRequestErrorReason: j3_2? = null,
    val adCacheEntry: RequestRecord? = null,
    val adResponseSource: z9_2 = z9_2.NETWORK
)
