/*
 * Pairs a mutable size with a read-only list of Long samples.
 */
package app.ads2

data class SamplingReservoir constructor(
    var size: Int,
    public val sampleBuffer: List<Long>
) {
}
