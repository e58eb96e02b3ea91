/*
 * Records counter and timer metrics into an AdEngagementBatcher and sends them on a schedule. All
 * four metric entry points end in submit, which records a lowercased MetricKey on a fresh thread.
 * The config callbacks update settings first. An enabled config starts the tick and flush timers
 * once, guarded by running. A disabled config calls e on subscriptions and clears running, so a
 * later enabled config can start the timers again.
 */
package app.ads2

import com.snap.renbezo.internal.ReportType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class CounterReporter constructor(
    val counterSource: AdEngagementBatcher,
    val dispatcher: AdRequestClient,
    val settings: MetricsSettings,
    val scheduler: SchedulerProvider,
    val subscriptions: h_2
) : AdStatsClient, CounterEventListener {

    /**
     * compareAndSet on this flag lets only one of several enabled-config callbacks start the
     * timers.
     */
    val running = AtomicBoolean(false)

    override fun addTimer(metric: CustomDimensions<*>, value: Long) {
        submitMetric(metric, ReportType.TIMER, value)
    }

    override fun addCounter(metric: CustomDimensions<*>, value: Long) {
        submitMetric(metric, ReportType.COUNTER, value)
    }

    override fun addCounterMetric(zone: String, placement: String, dimensions: List<Dimension>, value: Long) {
        submit(ReportType.COUNTER, zone, placement, dimensions, value)
    }

    override fun addTimerMetric(zone: String, placement: String, dimensions: List<Dimension>, value: Long) {
        submit(ReportType.TIMER, zone, placement, dimensions, value)
    }

    override fun onConfigChanged(config: Config) {
        settings.update(config)

        if (!config.isEnabled()) {
            subscriptions.e()
            running.set(false)
        } else {
            if (running.compareAndSet(false, true)) {
                start()
            }
        }
    }

    override fun onConfigInitialized(config: Config) {
        settings.update(config)

        if (config.isEnabled()) {
            if (running.compareAndSet(false, true)) {
                start()
            }
        }
    }

    override fun flush(forceReport: Boolean): wt {
        return l3_2.t {
            // Wrapping the frame lets a null result from createFrame travel down the chain.
            OptionalMetricFrame(counterSource.createFrame(forceReport))
        }.H {
            OptionalMetricFrame(null)
        }
            .u(scheduler.scheduler())
            .y {
                // A null frame skips dispatcher.send, so nothing is sent when there is nothing to
                // report.
                it.frame?.let { dispatcher.send(it).w() } ?: wt.s()
            }
    }

    fun start() {
        startTickTimer()
        startFlushTimer()
    }

    fun startTickTimer() {
        fn.a(
            interval(settings.tickIntervalSeconds())
                .e(scheduler.scheduler())
                .g { wt.h { counterSource.tick() } }
                .e({ }, { }),
            subscriptions
        )
    }

    fun startFlushTimer() {
        fn.a(
            interval(settings.flushIntervalSeconds())
                .e(scheduler.scheduler())
                .g { flush() }
                .e({ }, { }),
            subscriptions
        )
    }

    fun interval(seconds: Long): ql<Long> {
        // The initial delay equals the period, so with 30 seconds the first emission comes at 30s,
        // then at 60s, and so on.
        return ql.d(seconds, seconds, TimeUnit.SECONDS, scheduler.scheduler())
            .m()
    }

    fun submit(type: ReportType, zone: String, placement: String, dimensions: List<Dimension>, value: Long) {
        // This check runs on the caller's thread, so while reporting is off no thread is started.
        if (!settings.isReportingEnabled()) return

        // Normalizes the metric names off the caller's thread before recording them
        thread {
            val key = MetricKey(
                type,
                zone.lowercase(),
                placement.lowercase(),
                dimensions.map { Dimension(it.key().lowercase(), it.value().lowercase()) }
            )

            // Each submit starts its own thread, so records from successive calls can reach the
            // batcher in any order.
            counterSource.record(key, value)
        }
    }

    fun submitMetric(metric: CustomDimensions<*>, type: ReportType, value: Long) {
        submit(type, metric.zone(), metric.placement(), metric.dimensions(), value)
    }
}
