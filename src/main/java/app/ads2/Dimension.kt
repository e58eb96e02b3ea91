/*
 * A single key-value pair, used as one dimension of a MetricKey.
 */
package app.ads2

data class Dimension(
    val key: String,
    val value: String,
)
