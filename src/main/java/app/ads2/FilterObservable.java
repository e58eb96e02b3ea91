/*
 * Operator that passes on only the upstream items its predicate accepts. subscribeActual wraps the
 * downstream observer in a FilterSubscriber. In the unfused path, onNext tests each value and
 * forwards only the matches. In fused mode, downstream pulls items through poll, which skips
 * rejected ones.
 */
package app.ads2;

import java.io.IOException;

public final class FilterObservable<T> extends UpstreamObservable<T, T> {
    public final ValuePredicate<? super T> predicate;

    public FilterObservable(ObservableSource<T> source, ValuePredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new FilterSubscriber<>(observer, this.predicate));
    }

    public static final class FilterSubscriber<T> extends FuseableObserverBase<T, T> {
        public final ValuePredicate<? super T> predicate;

        public FilterSubscriber(Observer2<? super T> observer, ValuePredicate<? super T> predicate) {
            super(observer);
            this.predicate = predicate;
        }

        @Override
        public int requestFusion(int mode) {
            // The fusion mode is settled by transitiveFusion in the base class.
            return transitiveFusion(mode);
        }

        @Override
        public void onNext(T value) {
            // sourceMode 0 is the unfused path. In any other mode the values sit in the queue, so
            // only a null is forwarded and the consumer pulls them through poll.
            if (this.sourceMode == 0) {
                boolean accepted;
                try {
                    accepted = this.predicate.test(value);
                } catch (Throwable e) {
                    // A predicate that throws ends the stream through fail, and the value is
                    // dropped.
                    fail(e);
                    return;
                }
                if (accepted) {
                    this.downstream.onNext(value);
                    return;
                }
                return;
            }
            this.downstream.onNext(null);
        }

        @Override
        public T poll() throws IOException {
            // Discards queued items until one passes the predicate, and returns null once the
            // queue is empty.
            Object item;
            do {
                item = this.queue.poll();
                if (item == null) {
                    break;
                }
            } while (!this.predicate.test((T) item));
            return (T) item;
        }
    }
}
