/*
 * Builds threads named prefix-N, numbered from 0 by an atomic counter. Each thread installs the
 * factory's executor in ExecutorHolder and sets its Android priority before running its task.
 */
package app.ads2

import android.os.Process
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class PriorityThreadFactory(private val threadNamePrefix: String, private val threadPriority: Int): ThreadFactory {

    var executor: Executor? = null

    private val threadCount = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        val threadName = String.format(Locale.US, "%s-%d", threadNamePrefix,
                threadCount.getAndIncrement())

        val stackSize = DefaultSchedulers.threadStackSize
        return PriorityThread(this, runnable, threadName, stackSize)
    }

    /**
     * Passes no Runnable to Thread, so task runs only through the overridden run.
     */
    class PriorityThread constructor (
            val threadFactory : PriorityThreadFactory,
            val task: Runnable?,
            name: String,
            stackSize: Long) : Thread(null, null, name, stackSize) {

        /**
         * Runs on the new thread and reads executor here, so a thread gets whatever value the
         * factory holds when it starts running.
         */
        override fun run() {
            ExecutorHolder.setExecutor(threadFactory.executor)
            Process.setThreadPriority(threadFactory.threadPriority)

            this.task?.run()
        }

        @Synchronized
        override fun start() {
            DefaultSchedulers.startThreadSafely({
                super.start()
            })
        }
    }
}
