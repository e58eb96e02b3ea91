/*
 * A non-null wrapper whose frame metrics value may itself be null.
 */
package app.ads2

data class OptionalMetricFrame(
    val metricFrame: FrameMetrics?
)
