/*
 * Holds thirteen optional Int or Float limits as an immutable value with equality, hashing and a
 * readable form. The Factory companion builds one from an AdMetrics by reading and converting each
 * metric. Any metric that is absent, or a metrics object that is null, leaves the matching limit
 * null rather than substituting a default. equals and hashCode walk the same thirteen properties
 * in the same order.
 */
package app.ads2

/**
 * The constructor does no validation: every value, including null or a negative number, is stored
 * as given.
 */
class AdInsertionConfig(
    val minSnapFromStart: Int?,
    val minTimeFromStartSeconds: Float?,
    val minStoriesFromStart: Int?,
    val minStoriesBeforeEnd: Int?,
    val minStoriesBetweenAds: Int?,
    val minSnapsBetweenAds: Int?,
    val minTimeBetweenAdsSeconds: Float?,
    val minSnapsBeforeEnd: Int?,
    val minTimeBeforeEndSeconds: Float?,
    val minInsertionThresholdSeconds: Float?,
    val globalMinSnapsBetweenAds: Int?,
    val globalMinTimeBetweenAdsSeconds: Float?,
    val maxSnapsNum: Int?) {

  /**
   * Returns false at the first differing limit; nullable comparisons treat two nulls as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AdInsertionConfig) return false

    if (minSnapFromStart != other.minSnapFromStart) return false
    if (minTimeFromStartSeconds != other.minTimeFromStartSeconds) return false
    if (minStoriesFromStart != other.minStoriesFromStart) return false
    if (minStoriesBeforeEnd != other.minStoriesBeforeEnd) return false
    if (minStoriesBetweenAds != other.minStoriesBetweenAds) return false
    if (minSnapsBetweenAds != other.minSnapsBetweenAds) return false
    if (minTimeBetweenAdsSeconds != other.minTimeBetweenAdsSeconds) return false
    if (minSnapsBeforeEnd != other.minSnapsBeforeEnd) return false
    if (minTimeBeforeEndSeconds != other.minTimeBeforeEndSeconds) return false
    if (minInsertionThresholdSeconds != other.minInsertionThresholdSeconds) return false
    if (globalMinSnapsBetweenAds != other.globalMinSnapsBetweenAds) return false
    if (globalMinTimeBetweenAdsSeconds != other.globalMinTimeBetweenAdsSeconds) return false
    if (maxSnapsNum != other.maxSnapsNum) return false

    return true
  }

  /**
   * Nullable fields hash null as 0, so a config with every limit null, such as the one
   * create(null) returns, hashes to 0, because every step is 31 times 0 plus 0.
   */
  override fun hashCode(): Int {
    var result = minSnapFromStart.hashCode()
    result = 31 * result + minTimeFromStartSeconds.hashCode()
    result = 31 * result + minStoriesFromStart.hashCode()
    result = 31 * result + minStoriesBeforeEnd.hashCode()
    result = 31 * result + minStoriesBetweenAds.hashCode()
    result = 31 * result + minSnapsBetweenAds.hashCode()
    result = 31 * result + minTimeBetweenAdsSeconds.hashCode()
    result = 31 * result + minSnapsBeforeEnd.hashCode()
    result = 31 * result + minTimeBeforeEndSeconds.hashCode()
    result = 31 * result + minInsertionThresholdSeconds.hashCode()
    result = 31 * result + globalMinSnapsBetweenAds.hashCode()
    result = 31 * result + globalMinTimeBetweenAdsSeconds.hashCode()
    result = 31 * result + maxSnapsNum.hashCode()
    return result
  }

  /**
   * Prints every limit, showing null for any that was not set.
   */
  override fun toString(): String =
      "AdInsertionConfig(minSnapFromStart=$minSnapFromStart, " +
          "minTimeFromStartSeconds=$minTimeFromStartSeconds, " +
          "minStoriesFromStart=$minStoriesFromStart, " +
          "minStoriesBeforeEnd=$minStoriesBeforeEnd, " +
          "minStoriesBetweenAds=$minStoriesBetweenAds, " +
          "minSnapsBetweenAds=$minSnapsBetweenAds, " +
          "minTimeBetweenAdsSeconds=$minTimeBetweenAdsSeconds, " +
          "minSnapsBeforeEnd=$minSnapsBeforeEnd, " +
          "minTimeBeforeEndSeconds=$minTimeBeforeEndSeconds, " +
          "minInsertionThresholdSeconds=$minInsertionThresholdSeconds, " +
          "globalMinSnapsBetweenAds=$globalMinSnapsBetweenAds, " +
          "globalMinTimeBetweenAdsSeconds=$globalMinTimeBetweenAdsSeconds, " +
          "maxSnapsNum=$maxSnapsNum)"

  companion object Factory {
    /**
     * Accepts a null metrics object; the safe calls then yield null for every field instead of
     * throwing.
     */
    fun create(metrics: AdMetrics?): AdInsertionConfig {
      // Each limit is converted on its own, so metrics that set only maxSnapsNum give a config
      // whose other twelve fields are all null.
      return AdInsertionConfig(
          minSnapFromStart = metrics?.minSnapFromStart?.intValue(),
          minTimeFromStartSeconds = metrics?.minTimeFromStartSeconds?.floatValue(),
          minStoriesFromStart = metrics?.minStoriesFromStart?.intValue(),
          minStoriesBeforeEnd = metrics?.minStoriesBeforeEnd?.intValue(),
          minStoriesBetweenAds = metrics?.minStoriesBetweenAds?.intValue(),
          minSnapsBetweenAds = metrics?.minSnapsBetweenAds?.intValue(),
          minTimeBetweenAdsSeconds = metrics?.minTimeBetweenAdsSeconds?.floatValue(),
          minSnapsBeforeEnd = metrics?.minSnapsBeforeEnd?.intValue(),
          minTimeBeforeEndSeconds = metrics?.minTimeBeforeEndSeconds?.floatValue(),
          minInsertionThresholdSeconds = metrics?.minInsertionThresholdSeconds?.floatValue(),
          globalMinSnapsBetweenAds = metrics?.globalMinSnapsBetweenAds?.intValue(),
          globalMinTimeBetweenAdsSeconds = metrics?.globalMinTimeBetweenAdsSeconds?.floatValue(),
          maxSnapsNum = metrics?.maxSnapsNum?.intValue()
      )
    }
  }
}
