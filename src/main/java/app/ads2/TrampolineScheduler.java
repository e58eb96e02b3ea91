/*
 * Scheduler that runs work on the calling thread. Direct scheduling runs the action at once, or
 * after sleeping the caller for the delay. A Worker orders its tasks in a priority queue by due
 * time, then by sequence number. The first caller to enqueue drains the queue inline, while
 * enqueues made from tasks that are running only add to the queue for that same loop. Disposing a
 * worker stops the draining and clears the queue.
 */
package app.ads2;

import com.snap.renbezo.internal.y0_2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new Worker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        // Runs whatever PluginHooks.onSchedule returns before this method returns.
        PluginHooks.onSchedule(run).run();
        return y0_2.INSTANCE;
    }

    @Override
    public Disposable scheduleDirectDelayed(Runnable run, long delay, TimeUnit unit) {
        try {
            // Blocks the caller for the delay. On interrupt, the interrupt flag is restored, the
            // error goes to PluginHooks.onError, and the action does not run.
            unit.sleep(delay);
            PluginHooks.onSchedule(run).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            PluginHooks.onError(e);
        }
        return y0_2.INSTANCE;
    }

    public static final class DelayedRunnable implements Runnable {
        public final Runnable action;
        public final long execTime;
        public final Worker worker;

        public DelayedRunnable(Runnable action, Worker worker, long execTime) {
            this.action = action;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            // Disposal is checked both before and after sleeping, so a worker disposed during the
            // wait skips the action.
            if (!this.worker.disposed) {
                long now = this.worker.now(TimeUnit.MILLISECONDS);
                // Example: execTime 1500 with now at 1200 sleeps 300 ms; an execTime at or before
                // now runs at once.
                if (this.execTime > now) {
                    try {
                        Thread.sleep(this.execTime - now);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        PluginHooks.onError(e);
                        return;
                    }
                }
                if (!this.worker.disposed) {
                    this.action.run();
                }
            }
        }
    }

    public static final class Worker extends Scheduler.Worker {
        /**
         * Sequence numbers that break ties between tasks with equal execTime, preserving
         * submission order.
         */
        public final AtomicInteger counter = new AtomicInteger();
        public volatile boolean disposed;
        public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();
        /**
         * Count of pending enqueue signals; only the call that raises it from 0 drains the queue.
         */
        public final AtomicInteger wip = new AtomicInteger();

        @Override
        public Disposable schedule(Runnable action) {
            return enqueue(action, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public void dispose() {
            this.disposed = true;
        }

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
            // The due time is in absolute milliseconds: now at 1000 plus 2 seconds gives 3000. The
            // wait itself happens in DelayedRunnable, not in the queue.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delayTime);
            return enqueue(new DelayedRunnable(action, this, execTime), execTime);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        public Disposable enqueue(Runnable run, long execTime) {
            if (this.disposed) {
                return y0_2.INSTANCE;
            }
            TimedRunnable timedRunnable = new TimedRunnable(run, execTime, this.counter.incrementAndGet());
            this.queue.add(timedRunnable);
            // A nonzero previous value means a drain is already running further up the stack. This
            // call then leaves its task queued and returns a handle that can cancel it.
            if (this.wip.getAndIncrement() == 0) {
                int missed = 1;
                while (!this.disposed) {
                    TimedRunnable polled = this.queue.poll();
                    if (polled == null) {
                        // When the queue runs empty, the signals already handled are subtracted.
                        // If more enqueues arrived in the meantime, the loop continues with the
                        // new count.
                        int missed2 = this.wip.addAndGet(-missed);
                        if (missed2 == 0) {
                            return y0_2.INSTANCE;
                        }
                        missed = missed2;
                    } else if (!polled.disposed) {
                        polled.action.run();
                    }
                }
                // Disposing the worker ends the loop and drops every task still queued.
                this.queue.clear();
                return y0_2.INSTANCE;
            }
            return Disposables.fromRunnable(new RemoveTask(timedRunnable));
        }

        public final class RemoveTask implements Runnable {
            public final TimedRunnable timedRunnable;

            public RemoveTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                // The flag is set first, so the drain loop skips the task even when removal from
                // the queue misses it.
                this.timedRunnable.disposed = true;
                Worker.this.queue.remove(this.timedRunnable);
            }
        }
    }

    public static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final Runnable action;
        public final int count;
        public volatile boolean disposed;
        public final long execTime;

        public TimedRunnable(Runnable action, Long execTime, int count) {
            this.action = action;
            this.execTime = execTime.longValue();
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable that) {
            // Earlier execTime wins; equal times fall back to count, so earlier submissions run
            // first.
            int result = Preconditions.compareLong(this.execTime, that.execTime);
            return result == 0 ? Preconditions.compareInt(this.count, that.count) : result;
        }
    }
}
