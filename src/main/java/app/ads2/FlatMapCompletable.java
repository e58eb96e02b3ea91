/*
 * Turns a single-value source into a completion signal. Each value from the upstream is mapped to
 * a CompletableObserver, and that source is then subscribed with the same FlatMapObserver, so its
 * completion or error reaches the downstream emitter. FlatMapObserver holds the upstream
 * Disposable in its own atomic reference, and dispose and isDisposed both work on that reference
 * through the same helper.
 */
package app.ads2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the upstream value with the mapper and subscribes the downstream to the returned
 * {@link CompletableObserver} unless disposed meanwhile.
 *
 * @param <T> the value type of the upstream
 */

public final class FlatMapCompletable<T> extends AdSlot2 {

    public final SourceObservable<T> source;

    public final Mapper<? super T, ? extends CompletableObserver> mapper;

    public FlatMapCompletable(
            SourceObservable<T> source,
            Mapper<? super T, ? extends CompletableObserver> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(CompletableEmitter cs) {
        FlatMapObserver<T> observer = new FlatMapObserver<>(cs, mapper);
        // The downstream gets the observer before the source is subscribed, so it can dispose
        // before any value arrives.
        cs.onSubscribe(observer);
        source.subscribe(observer);
    }

    public static final class FlatMapObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, CompletableEmitter, Disposable {

        public final CompletableEmitter downstream;

        public final Mapper<? super T, ? extends CompletableObserver> mapper;

        public FlatMapObserver(
                CompletableEmitter actual,
                Mapper<? super T, ? extends CompletableObserver> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            com.snap.renbezo.internal.m6_2.a((AtomicReference) this, d);
        }

        @Override
        public void onSuccess(T value) {
            CompletableObserver next;

            try {
                next = Preconditions
                        .checkNotNull(
                                mapper
                                        .apply(value),
                                "The mapper returned a null CompletableSource"
                        );
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other failure, including a null result from the
                // mapper, is sent downstream as an error.
                Logger4.throwIfFatal(
                        ex
                );
                onError(ex);
                return;
            }

            // Skipping the subscription after disposal keeps a disposed chain from starting the
            // mapped source.
            if (!isDisposed()) {
                next.subscribe(this);
            }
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

}
