/*
 * Holds a thread-local executor slot whose setter is gated by isSettable; since that returns
 * false, nothing is ever stored.
 */
package app.ads2

import java.util.concurrent.Executor

abstract class ExecutorHolder : TimingEventSink {
    companion object {
        private val executorLocal = ThreadLocal<Executor>()

        // Setting a per-thread executor is disabled.
        fun isSettable(): Boolean {
            return false
        }

        fun setExecutor(executor: Executor) {
            if (isSettable()) {
                executorLocal.set(executor)
            }
        }
    }

}
