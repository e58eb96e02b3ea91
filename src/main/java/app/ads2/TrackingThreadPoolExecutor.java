/*
 * Thread pool that counts the tasks running at any moment and keeps the highest count seen in
 * largestPoolSize.
 */
package app.ads2;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackingThreadPoolExecutor extends ThreadPoolExecutor {

    public volatile int largestPoolSize;

    public final AtomicInteger activeCount;

    public TrackingThreadPoolExecutor(String str, int corePoolSize, int i2, PriorityThreadFactory threadFactory) {
        // A SynchronousQueue holds no tasks, so with an unbounded maximum, any task that finds no
        // idle thread gets a new one. Threads beyond the core size exit after 60 idle seconds.
        super(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
        this.activeCount = new AtomicInteger(0);
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable th) {
        this.activeCount.decrementAndGet();
    }

    @Override
    public void beforeExecute(Thread thread, Runnable runnable) {
        int active = this.activeCount.incrementAndGet();
        // The lock makes the read, compare and write of the running maximum atomic across threads.
        synchronized (this) {
            this.largestPoolSize = Math.max(this.largestPoolSize, active);
        }
    }
}
