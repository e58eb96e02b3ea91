/*
 * Keeps the highest sampled value for each phase bucket of a repeating windowMillis cycle, plus
 * three rolling-window timers. A visibility change accepted by the base tracker resets state and
 * starts windowA. recordSample toggles windowC and credits the previous value to the buckets
 * passed since the last sample. An accepted ad event folds windowB into peakValue, stops windowC
 * and stops windowA once to set lastSampleTime.
 */
package app.ads2

import com.snap.renbezo.internal.e9_2
import com.snap.renbezo.internal.r8
import kotlin.math.max

class FrameBucketTracker(
    private val clock: Clock,
    private val config: ViewabilityConfig,
    val windowMillis: Long
) : ViewabilityTracker(clock) {
    /**
     * -1f marks a bucket no sample has reached yet; updateBucket only ever raises entries.
     */
    private val bucketValues by lazy { FloatArray(e9_2.values().size) { -1f } }
    private val windowA by lazy { RollingWindow(clock) }
    private val windowB by lazy { RollingWindow(clock) } // from last reset to last flushWindow
    private val windowC by lazy { RollingWindow(clock) }
    private var initialized = false
    private var lastTime = -1L
    private var lastFraction = -1.0
    private var lastValue = -1f
    var lastSampleTime: Long = 0
        private set
    var peakValue: Long = 0
        private set

    override fun onVisibilityChanged(visible: Boolean?): Boolean {
        if (super.onVisibilityChanged(visible)) {
            reset()
            if (windowMillis > 0) {
                // Seeds the ZERO bucket with the default value that reset just stored in
                // lastValue.
                updateBucket(e9_2.ZERO.ordinal, lastValue)
            }
            windowA.start()
            return true
        } else {
            return false
        }
    }

    override fun onAdEvent(adEvent: AdEventParams): Boolean {
        when (adEvent.adType) {
            r8.DEEP_LINK_ATTACHMENT -> AdEventLogger.logDeepLink(adEvent)
            r8.COLLECTION -> AdEventLogger.logCollection(adEvent)
            else -> Unit
        }
        // read only; the value is not used
        adEvent.dpaTrackInfo

        return if (super.onAdEvent(adEvent)) {
            flushWindow()
            refresh()
            true
        } else {
            false
        }
    }

    val windowCTotal: Long
        get() = windowC.total()

    /**
     * Returns the first e9_2 entry whose a() is at least value, falling back to ZERO when none is.
     */
    private fun findBucket(value: Double): Int {
        return e9_2.values().find { value <= it.a() }?.ordinal ?: e9_2.ZERO.ordinal
    }

    fun recordSample(value: Float) {
        if (value <= 0f) {
            windowC.stop()
        } else {
            windowC.start()
        }
        updateBuckets(value)
    }

    private fun updateBucket(index: Int, value: Float) {
        bucketValues[index] = max(bucketValues[index], value)
    }

    private fun updateBuckets(value: Float) {
        if (windowMillis <= 0) {
            return
        }

        val time = clock.currentTimeMillis()
        val delta = time - lastTime
        // Position of now within the current cycle, counted from startTime() and taken as a share
        // of windowMillis.
        val phase = (time - startTime()) % windowMillis
        val fraction = phase.toDouble() / windowMillis

        // A gap of a whole cycle or more means every bucket was passed, so each one gets the
        // previous value.
        if (delta >= windowMillis) {
            for (bucket in 0 until e9_2.COUNT) {
                updateBucket(bucket, lastValue)
            }
        } else {
            val firstBucket = findBucket(lastFraction)
            var lastBucket = findBucket(fraction)
            // The cycle wrapped: with a COUNT of 4, going from bucket 3 to bucket 1 gives
            // lastBucket 5, so indices 3 and 0 are filled through the modulo.
            if (fraction < lastFraction) {
                lastBucket += e9_2.COUNT
            }

            for (bucket in firstBucket until lastBucket) {
                updateBucket(bucket % e9_2.COUNT, lastValue)
            }
        }

        lastTime = time
        lastFraction = fraction
        lastValue = value
    }

    private fun reset() {
        windowB.start()

        if (config.isWindowCEnabled()) {
            windowC.start()
        }

        lastTime = startTime()
        lastFraction = 0.0
        lastValue = config.defaultValue()
    }

    /**
     * windowA is stopped only on the first call, since initialized is never cleared, not even by
     * reset.
     */
    private fun updateSampleTime() {
        if (!initialized) {
            windowA.stop()
            initialized = true
        }

        lastSampleTime = windowA.value()
    }

    private fun refresh() {
        updateSampleTime()
    }

    /**
     * Passing lastValue credits the buckets up to now while leaving lastValue unchanged.
     */
    private fun flushWindow() {
        windowB.stop()
        peakValue = max(peakValue, windowB.value())
        windowC.stop()
        updateBuckets(lastValue)
    }
}
