/*
 * Holds the tracking values for one ad top snap: media type, viewed and reaction times, uncapped
 * continuous and audible durations, an optional media duration, a FloatArray of max playback
 * volumes and optional DPA composer info. The hand-written equals and hashCode check the same
 * eight fields in declaration order, so any field added to the constructor must be added to both.
 */
package app.ads2

import com.snap.renbezo.internal.p5_2

data class AdTopSnapTrackInfo(
    val topSnapMediaType: p5_2,
    val topSnapTimeViewedMillis: Long,
    val topSnapMediaDurationMillis: Long?,
    val firstReactionTimeMillis: Long,
    val uncappedMaxContinuousDurationMillis: Long,
    val uncappedTotalAudibleDurationMillis: Long,
    val maxVolumePercentForMediaPlayback: FloatArray,
    val dpaComposerTrackInfo: DpaComposerTrackInfo?
) {
    // Overridden so the volume array is compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an object of any other type, or null, is never
        // equal.
        if (javaClass != other?.javaClass) return false
        other as AdTopSnapTrackInfo
        if (topSnapMediaType != other.topSnapMediaType) return false
        if (topSnapTimeViewedMillis != other.topSnapTimeViewedMillis) return false
        if (topSnapMediaDurationMillis != other.topSnapMediaDurationMillis) return false
        if (firstReactionTimeMillis != other.firstReactionTimeMillis) return false
        if (uncappedMaxContinuousDurationMillis != other.uncappedMaxContinuousDurationMillis) return false
        if (uncappedTotalAudibleDurationMillis != other.uncappedTotalAudibleDurationMillis) return false
        if (!maxVolumePercentForMediaPlayback.contentEquals(other.maxVolumePercentForMediaPlayback)) return false
        if (dpaComposerTrackInfo != other.dpaComposerTrackInfo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = topSnapMediaType.hashCode()
        result = 31 * result + topSnapTimeViewedMillis.hashCode()
        // A null media duration adds 0, the same term a null composer info adds below.
        result = 31 * result + (topSnapMediaDurationMillis?.hashCode() ?: 0)
        result = 31 * result + firstReactionTimeMillis.hashCode()
        result = 31 * result + uncappedMaxContinuousDurationMillis.hashCode()
        result = 31 * result + uncappedTotalAudibleDurationMillis.hashCode()
        // Must stay paired with contentEquals above: two instances built with separate
        // floatArrayOf(0.5f) arrays are equal there and must give the same hash here.
        result = 31 * result + maxVolumePercentForMediaPlayback.contentHashCode()
        result = 31 * result + (dpaComposerTrackInfo?.hashCode() ?: 0)
        return result
    }
}
