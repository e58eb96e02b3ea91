/*
 * Value holder that pairs a metric key with a long value.
 */
package app.ads2

data class Record(
    val metricKey: MetricKey,
    val value: Long
)
