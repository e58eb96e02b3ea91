/*
 * Records one media load's source flags, outcome, status code, latency, cache size and optional
 * byte count.
 */
package app.ads2

data class MediaDownloadResult(
  val loadFromNetwork: Boolean,
  val loadFromCache: Boolean,
  val loadSourceName: String,
  val success: Boolean,
  val cacheSize: Long,
  val statusCode: Int,
  val latencyMillis: Long,
  val assetBytes: Long?,
)
