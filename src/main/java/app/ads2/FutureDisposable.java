/*
 * Links a Future to a disposable handle through one atomic reference holding null, the live
 * future, or one of two sentinel tasks. setFuture installs the future unless the task already
 * finished or was disposed; dispose swaps in DISPOSED and cancels whatever future was installed.
 */
package app.ads2;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {
    // Sentinel states: the task has completed, or it was disposed before or while running.
    public static final FutureTask<Void> FINISHED;
    public static final FutureTask<Void> DISPOSED;

    public final Runnable runnable;
    /**
     * Cancels interrupt only when a thread other than runner disposes, so a task never interrupts
     * itself.
     */
    public Thread runner;

    static {
        Runnable runnable = Runnables.EMPTY;
        FINISHED = new FutureTask<>(runnable, null);
        DISPOSED = new FutureTask<>(runnable, null);
    }

    public FutureDisposable(Runnable runnable) {
        this.runnable = runnable;
    }

    public final void setFuture(Future<?> future) {
        Future<?> current;
        // Loops because another thread may change the reference between get and compareAndSet.
        do {
            current = get();
            if (current == FINISHED) {
                return;
            }
            if (current == DISPOSED) {
                // Disposed before the future arrived, so the new future is cancelled straight
                // away.
                future.cancel(this.runner != Thread.currentThread());
                return;
            }
        } while (!compareAndSet(current, future));
    }

    @Override
    public final void dispose() {
        Future<?> future = get();
        // A null reference is still swapped to DISPOSED before returning, so a later setFuture
        // cancels its future.
        if (future == FINISHED || future == DISPOSED || !compareAndSet(future, DISPOSED) || future == null) {
            return;
        }
        future.cancel(this.runner != Thread.currentThread());
    }

    @Override
    public final boolean isDisposed() {
        Future<?> future = get();
        return future == FINISHED || future == DISPOSED;
    }
}
