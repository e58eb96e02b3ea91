package app.ads2

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Serial execution capable [DelegatingScheduledExecutor].
 */
open class SerialScheduledExecutor(
    delegate: ScheduledExecutorService,
    paused: Boolean = false
) : DelegatingScheduledExecutor(delegate) {
  /**
   * FIFO queue; tasks run one at a time on the delegate, in submission order.
   */
  private val taskQueue: Queue<Runnable> = ConcurrentLinkedQueue<Runnable>()
  private val drainer = Drainer()
  private val paused = AtomicBoolean(paused)

  override fun execute(runnable: Runnable) {
    // Queued before the pause check, so tasks submitted while paused are kept for later.
    taskQueue.offer(runnable)
    if (paused.get()) return
    drainer.drain()
  }

  /**
   * Clears the paused flag and runs the tasks queued while paused.
   */
  fun resume() {
    paused.set(false)
    drainer.drain()
  }

  private inner class Drainer : Runnable {
    private val currentTask = AtomicReference<Runnable>()
    private val draining = AtomicBoolean(false)

    @Synchronized
    fun drain() {
      // Only one drainer is in flight on the delegate; concurrent calls return here.
      if (draining.getAndSet(true)) return

      val task = taskQueue.poll()
      if (task != null) {
        // currentTask holds at most one task between polling and running.
        if (!currentTask.compareAndSet(null, task)) {
          throw IllegalStateException(
              "Attempted to set a new task while a task was already there.")
        }
        // After shutdown the polled task is not run and draining stays set, so later drains return
        // immediately.
        if (isShutdown) return
        delegate.execute(drainer)
      } else {
        draining.set(false)
      }
    }

    /**
     * 1) Takes the current task and executes it.
     * 2) Once it finishes, even by throwing, sets draining back to false and calls drain() again
     *    unless paused.
     */
    override fun run() {
      try {
        currentTask.getAndSet(null).run()
      } finally {
        // Cleared before drain(), otherwise drain() would see its own flag and stop.
        draining.set(false)
        if (!paused.get()) drain()
      }
    }
  }
}
