/*
 * Collects metric events and turns them into a FrameMetrics request. recordEvent queues each value
 * and stamps lastFlushTime on the first event after a flush. buildRequest then moves the queue
 * into counter, timer and level stores by metric type, maps every sampled metric, and clears the
 * pending flag. These two methods share flushPending and lastFlushTime, so the time sent is that
 * of the first event since the last built request.
 */
package app.ads2

import com.snap.renbezo.internal.s1_2
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class AdEngagementBatcher(
    private val eventQueue: AdEventQueue,
    private val counters: MetricCounters,
    private val timers: MetricStore,
    private val levels: MetricStore,
    private val eventMapper: MetricEventMapper,
    private val sampler: SamplingDecider,
    private val adStateSource: Config,
    private val clock: ClockSource,
) {
    /**
     * Set by the first recordEvent after a build and cleared only when buildRequest returns a
     * request. A null return leaves it set, so the earlier stamp carries over.
     */
    private val flushPending = AtomicBoolean()
    /**
     * Stays -1 until an event is recorded; each request carries it as the flush time.
     */
    private var lastFlushTime = -1L

    fun buildRequest(forceSample: Boolean): FrameMetrics? {
        // Drains the queue first so the stores read below include every queued event.
        dispatchPending()

        val counterMetrics = mutableListOf<MetricProto>()
        for (metric in counters.metrics()) {
            // shouldSample is evaluated for each metric even when forceSample is true, and each
            // metric is kept or dropped on its own.
            if (!sampler.shouldSample() && !forceSample) continue
            counterMetrics.add(eventMapper.map(metric))
        }

        val timerMetrics = ArrayList<MetricProto>()
        for (metric in timers.metrics()) {
            if (!sampler.shouldSample() && !forceSample) continue
            timerMetrics.add(eventMapper.map(metric))
        }

        val levelMetrics = mutableListOf<MetricProto>()
        for (metric in levels.metrics()) {
            if (!sampler.shouldSample() && !forceSample) continue
            levelMetrics.add(eventMapper.map(metric))
        }

        // Without counters or timers there is no request to build.
        if (counterMetrics.isEmpty() && timerMetrics.isEmpty()) return null

        val request = FrameMetrics().apply {
            counters = counterMetrics.toTypedArray()
            timers = timerMetrics.toTypedArray()
            levels = levelMetrics.toTypedArray()
            setSchemaVersion(5)
            setFlushTimeMillis(lastFlushTime)
            setTimestampMillis(clock.now())

            // Metadata is added only when a state snapshot exists; otherwise the request has none.
            adStateSource.adStateSnapshot?.let { snapshot ->
                val metadata = AdMetadata2().apply {
                    setSdkName(snapshot.sdkName)
                    setFlavor(snapshot.flavor)
                    sdkVersion = AdMetadata2.SdkVersion().apply {
                        setMajorVersion(snapshot.majorVersion)
                        setMinorVersion(snapshot.minorVersion)
                        setPatchVersion(snapshot.patchVersion)
                    }
                }
                this.metadata = metadata
            }
        }
        flushPending.set(false)
        return request
    }

    // Moves queued events into the store that matches their metric type.
    private fun dispatchPending() {
        for (event in eventQueue.pending()) {
            when {
                // Events matching none of the three types are not recorded anywhere.
                event.metricKey.metricType === s1_2.COUNTER -> counters.record(event)
                event.metricKey.metricType === s1_2.TIMER -> timers.record(event)
                event.metricKey.metricType === s1_2.LEVEL -> levels.record(event)
            }
        }
    }

    fun recordEvent(key: MetricKey, value: Long) {
        // Only the caller that flips false to true sets the time, so later events before a build
        // keep it.
        if (flushPending.compareAndSet(false, true)) {
            lastFlushTime = clock.now()
        }
        eventQueue.record(key, value)
    }
}
