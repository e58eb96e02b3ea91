/*
 * Shifts media timestamps so that the first sample seen lands on a chosen start time, and unwraps
 * 33-bit PTS values on a 90 kHz clock. The first call to adjustSampleTimestamp after construction
 * or reset() fixes timestampOffsetUs, and later calls only record the last raw time.
 * adjustTsTimestamp uses that last time to choose the PTS wraparound before it converts the value
 * and adjusts it.
 */
package app.ads2;

public final class TimestampAdjuster {
    private static final long PTS_UNSET = -9223372036854775807L;
    public long firstSampleTimestampUs;
    public volatile long lastSampleTimestampUs = PTS_UNSET;
    public long timestampOffsetUs;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        setFirstSampleTimestampUs(firstSampleTimestampUs);
    }

    /**
     * A second has 90,000 PTS ticks, so 45,000 ticks convert to 500,000 µs.
     */
    public static long ptsToUs(long timestampPts) {
        return (timestampPts * 1000000) / 90000;
    }

    public static long usToPts(long timestampUs) {
        return (timestampUs * 90000) / 1000000;
    }

    public long getFirstSampleTimestampUs() {
        return this.firstSampleTimestampUs;
    }

    public long adjustSampleTimestamp(long timeUs) {
        if (timeUs == PTS_UNSET) {
            return PTS_UNSET;
        }
        // Example: with firstSampleTimestampUs at 0 and a first sample at 5,000,000 µs, the offset
        // becomes -5,000,000 and that sample returns 0, and a later sample at 5,033,333 returns
        // 33,333.
        if (this.lastSampleTimestampUs != PTS_UNSET) {
            this.lastSampleTimestampUs = timeUs;
        } else {
            // Long.MAX_VALUE means no offset is applied
            if (this.firstSampleTimestampUs != Long.MAX_VALUE) {
                this.timestampOffsetUs = this.firstSampleTimestampUs - timeUs;
            }
            // The first time is published under the lock, and notifyAll wakes any thread that is
            // waiting on this instance's monitor.
            synchronized (this) {
                this.lastSampleTimestampUs = timeUs;
                notifyAll();
            }
        }
        return this.timestampOffsetUs + timeUs;
    }

    public long getLastAdjustedTimestampUs() {
        return this.lastSampleTimestampUs != PTS_UNSET ? this.lastSampleTimestampUs
            + this.timestampOffsetUs : this.firstSampleTimestampUs != Long.MAX_VALUE
            ? this.firstSampleTimestampUs : PTS_UNSET;
    }

    public long adjustTsTimestamp(long pts90Khz) {
        if (pts90Khz == PTS_UNSET) {
            return PTS_UNSET;
        }
        if (this.lastSampleTimestampUs != PTS_UNSET) {
            // Pick the 33-bit wraparound closest to the last sample
            long lastSamplePts = usToPts(this.lastSampleTimestampUs);
            // Example: with lastSamplePts at 8,589,934,000, just under 2^33, wrapCount is 1. A
            // wrapped pts of 100 then becomes 8,589,934,692 rather than 100, because that value
            // lies only 692 ticks from the last sample.
            long wrapCount = (lastSamplePts + 4294967296L) / 8589934592L;
            long closestPts = ((wrapCount - 1) * 8589934592L) + pts90Khz;
            pts90Khz += wrapCount * 8589934592L;
            if (Math.abs(closestPts - lastSamplePts) < Math.abs(
                pts90Khz - lastSamplePts)) {
                pts90Khz = closestPts;
            }
        }
        return adjustSampleTimestamp(ptsToUs(pts90Khz));
    }

    /**
     * The result is 0 when no offset is applied, PTS_UNSET before the first sample, and the fixed
     * offset after it.
     */
    public long getTimestampOffsetUs() {
        return this.firstSampleTimestampUs == Long.MAX_VALUE ? 0L
            : this.lastSampleTimestampUs != PTS_UNSET ? this.timestampOffsetUs : PTS_UNSET;
    }

    public void reset() {
        this.lastSampleTimestampUs = PTS_UNSET;
    }

    public synchronized void setFirstSampleTimestampUs(
        long firstSampleTimestampUs) {
        // Allowed only before the first sample since construction or reset(). The field
        // initializer sets PTS_UNSET before the constructor calls this method, so the check passes
        // at construction.
        Preconditions2.checkState(this.lastSampleTimestampUs == PTS_UNSET);
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}
