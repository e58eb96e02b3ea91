package app.ads2

import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

// Supplies a completion that waits for the default scheduler state, and executor-backed schedulers.
class SchedulerProvider(
    private val enabled: Boolean,
    private val executor: ScheduledExecutorService
) : ExecutorFactory {

    private val hardstopClient = lazy {
        HardstopClient(
            HardstopExecutor(executor, CriticalWorkCoordinator.named("hardstop")),
            false
        )
    }
    private val stateSubject: ty<SchedulerState> = ty.e0(DefaultSchedulerState.DEFAULT)
    private val stateSignal = t90.h {
        stateSubject.i0()
        null
    }
    private val defaultStateCompletion: wt = stateSubject.i { it is DefaultSchedulerState }.W().x()

    init {
        // Unused allocations made during construction.
        AtomicInteger(0)
        HashMap<Any, Any>()
    }

    private val trackers = HashSet<WeakReference<Any>>()

    /** Completes once the default state is reached, on the given scheduler if any; completes at once when disabled. */
    override fun getResult(scheduler: AdRequestScheduler?): wt {
        return if (enabled) {
            // With a null scheduler, defaultStateCompletion is used as is.
            stateSignal.d { scheduler?.let { defaultStateCompletion.j(it) } ?: defaultStateCompletion }
        } else {
            wt.s()
        }
    }

    /** Creates a scheduler for the given service and tracks it through a weak reference. */
    override fun createWeakTracker(service: ScheduledExecutorService): SerialScheduledExecutor {
        // The lock guards trackers, a plain HashSet. The WeakReference lets a tracker be
        // garbage collected while it is still listed.
        synchronized(this) {
            val tracker = SerialScheduledExecutor(service, false)
            trackers.add(WeakReference(tracker))
            return tracker
        }
    }

    companion object
}
