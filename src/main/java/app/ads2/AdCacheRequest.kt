/*
 * Bundles the inputs of one ad cache lookup, including how many entries to request and whether to
 * emit a lookup metric.
 */
package app.ads2

import com.snap.renbezo.internal.l7_2
import com.snap.renbezo.internal.z8_2

data class AdCacheRequest(
    val adCacheUrl: String,
    val adInventoryType: z8_2,
    val requestedCacheEntries: Int,
    val cacheLookupSource: l7_2,
    val isPrefetchRequest: Boolean,
    val shouldEmitCacheLookupMetric: Boolean
)
