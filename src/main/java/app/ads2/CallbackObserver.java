package app.ads2;

import com.snap.renbezo.internal.B7;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer that passes a success value, an error or the completion signal to the matching
 * callback, marking itself disposed before calling it.
 *
 * @param <T> the value type
 */

public final class CallbackObserver<T>
        extends AtomicReference<Disposable>
        implements Observer3<T>, Disposable {

    /**
     * The onSuccess callback.
     */

    public final Predicate<? super T> onSuccess;

    /**
     * The onError callback.
     */

    public final Predicate<? super Throwable> onError;

    /**
     * The onComplete callback.
     */

    public final Action onComplete;

    /**
     * Constructs the observer from the given callbacks.
     *
     * @param onSuccess
     * @param onError
     * @param onComplete
     */
    public CallbackObserver(
            Predicate<? super T> onSuccess,
            Predicate<? super Throwable> onError,
            Action onComplete) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
    }

    @Override
    public void onComplete() {
        // The DISPOSED marker is stored before the callback runs. lazySet is an ordered write, and
        // other threads may see it slightly later.
        lazySet(com.snap.renbezo.internal.m6_2.DISPOSED);
        try {
            onComplete.run();
        } catch (Throwable ex) {
            Logger4.throwIfFatal(
                    ex
            );
            GlobalErrors.report(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        lazySet(com.snap.renbezo.internal.m6_2.DISPOSED);
        try {
            onError.accept(e);
        } catch (Throwable ex) {
            Logger4.throwIfFatal(ex);
            // The original error and the callback's own failure are reported together, so neither
            // is lost.
            GlobalErrors.report(new B7(e, ex));
        }
    }

    @Override
    public void onSuccess(T t) {
        // Each terminal method marks the observer before its callback, so only the first signal's
        // state is kept.
        lazySet(com.snap.renbezo.internal.m6_2.DISPOSED);
        try {
            onSuccess.accept(t);
        } catch (Throwable ex) {
            Logger4.throwIfFatal(
                    ex
            );
            GlobalErrors.report(ex);
        }
    }

    @Override
    public void onSubscribe(
            Disposable s) {
        com.snap.renbezo.internal.m6_2.b(this, s);
    }

    @Override
    public void dispose() {
        com.snap.renbezo.internal.m6_2.a((AtomicReference) this);
    }

    @Override
    public boolean isDisposed() {
        return com.snap.renbezo.internal.m6_2.a(get());
    }
}
