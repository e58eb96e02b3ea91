/*
 * Forwards scheduling, submission and invocation to a wrapped ScheduledExecutorService while
 * keeping its own shutdown state in an atomic flag. shutdown and shutdownNow only set that flag,
 * which isShutdown reads, while isTerminated still asks the delegate. awaitTermination answers
 * false at once without waiting. No forwarding method checks the flag, so calls made after
 * shutdown still reach the delegate.
 */
package app.ads2;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DelegatingScheduledExecutor implements ScheduledExecutorService {

    /**
     * Receives every forwarded call; its lifecycle is not driven by this wrapper.
     */
    public final ScheduledExecutorService delegate;
    /**
     * Atomic so a shutdown on one thread is seen by isShutdown on another.
     */
    public final AtomicBoolean shutdownFlag;

    public DelegatingScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        this.delegate = scheduledExecutorService;
        this.shutdownFlag = new AtomicBoolean();
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean awaitTermination(long timeout, TimeUnit timeUnit) {
        // Returns immediately whatever the timeout or the delegate's state.
        return false;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        // Blocks in the delegate until every task has completed.
        return this.delegate.invokeAll(collection);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) throws InterruptedException, ExecutionException {
        // Returns the delegate's result from one task that completed successfully.
        return this.delegate.invokeAny(collection);
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean isShutdown() {
        return this.shutdownFlag.get();
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean isTerminated() {
        // Reflects only the delegate, so it can stay false after shutdown here, or turn true while
        // isShutdown is still false.
        return this.delegate.isTerminated();
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        // The returned future is the delegate's, so cancelling it acts on the delegate's task; the
        // other schedule methods behave the same.
        return this.delegate.schedule(runnable, delay, timeUnit);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        return this.delegate.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return this.delegate.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
    }

    @Override // java.util.concurrent.ExecutorService
    public void shutdown() {
        // Only the flag changes; the delegate keeps accepting and running tasks.
        this.shutdownFlag.set(true);
    }

    @Override // java.util.concurrent.ExecutorService
    public List<Runnable> shutdownNow() {
        // Sets the flag like shutdown(); the delegate keeps running and this wrapper holds no
        // pending tasks to report.
        this.shutdownFlag.set(true);
        return Collections.emptyList();
    }

    @Override // java.util.concurrent.ExecutorService
    public Future<?> submit(Runnable runnable) {
        // Accepted even after shutdown, since the flag is not checked.
        return this.delegate.submit(runnable);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
        // The delegate cancels tasks still unfinished when the timeout elapses.
        return this.delegate.invokeAll(collection, timeout, timeUnit);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        // Throws TimeoutException from the delegate if no task succeeds in time.
        return this.delegate.invokeAny(collection, timeout, timeUnit);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> Future<T> submit(Runnable runnable, T result) {
        return this.delegate.submit(runnable, result);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> Future<T> submit(Callable<T> callable) {
        // Submissions go straight to the delegate with no wrapping of the callable.
        return this.delegate.submit(callable);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        // Same pass-through as the Runnable form of schedule, returning the delegate's future.
        return this.delegate.schedule(callable, delay, timeUnit);
    }
}
