/*
 * Immutable pairing of a removed AdCacheEntry with a b_2 eviction cause.
 */
package app.ads2

import com.snap.renbezo.internal.b_2

data class CacheEntryRemoveEvent(
    val adCacheEntry: AdCacheEntry,
    val cacheEntryEvictCause: b_2
)
