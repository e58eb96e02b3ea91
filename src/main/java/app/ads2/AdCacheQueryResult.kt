/*
 * Carries a cache query's records, hit and miss counts, and optional miss details.
 */
package app.ads2

import com.snap.renbezo.internal.s7_2

data class AdCacheQueryResult(
  val queriedEntries: List<RequestRecord>,
  val hits: Int,
  val misses: Int,
  val cacheMissReason: s7_2? = null,
  val lastCacheEntryExpiredTimestamp: Long? = null,
)
