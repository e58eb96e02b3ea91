/*
 * Adapts an ExecutorService into a Scheduler whose workers come from a Schedulers.from delegate
 * built on the first createWorker call.
 */
package app.ads2

import java.util.concurrent.ExecutorService

open class ExecutorScheduler(@JvmField internal val executor: ExecutorService) : Scheduler() {

    private val delegate by lazy {
        Schedulers.from(executor)
    }

    override fun createWorker(): Worker = delegate.createWorker()
}
