/*
 * Identifies a metric by type, partition, name and dimensions, and all four count for equality.
 */
package app.ads2

import com.snap.renbezo.internal.s1_2

data class MetricKey(
    val metricType: s1_2,
    val partition: String,
    val metricName: String,
    val dimensions: List<Dimension>
)
