package app.ads2

/**
 * Data class, representing aggregate values for a metric with [metricKey].
 */
data class MetricAggregate(
    val metricKey: MetricKey,
    val values: List<Long>
) {

  /**
   * The printed name is "Aggregate", not the class name.
   */
  override fun toString(): String {
    return "Aggregate(metricKey=$metricKey, values=$values)"
  }
}
