/*
 * Turns a stream of Notification values into the values they carry. Each subscriber is wrapped in
 * an UnwrappingObserver: value notifications pass through as onNext, and a non-value notification
 * becomes an onError carrying a NotificationException and sets the terminated flag. Once that flag
 * is set, an upstream onComplete is ignored, and an upstream onError goes to RxJavaPlugins as an
 * AssertionError instead of reaching the subscriber.
 */
package app.ads2;

import com.snap.renbezo.internal.CompositeException;
import com.snap.renbezo.internal.NotificationException;

public final class UnwrappingObservable<T> extends Observable<T> {

    public UnwrappingObservable(Observable<Notification<T>> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> child) {
        source.subscribe(new UnwrappingObserver<T>(child));
    }

    public static class UnwrappingObserver<R> implements Observer2<Notification<R>> {

        public final Observer2<? super R> downstream;

        /**
         * Set when a non-value notification has been turned into onError; guards the upstream
         * terminal calls.
         */
        public boolean terminated;

        public UnwrappingObserver(Observer2<? super R> child) {
            this.downstream = child;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(Notification<R> t) {
            if (t.isOnNext()) {
                downstream.onNext(t.getValue());
            } else {
                terminated = true;
                NotificationException notificationException = new NotificationException(t);
                try {
                    downstream.onError(notificationException);
                } catch (Throwable ex) {
                    // Fatal errors are rethrown. Other errors are combined with the notification
                    // error and reported to RxJavaPlugins, because the subscriber's own onError
                    // failed.
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(new CompositeException(notificationException, ex));
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!terminated) {
                downstream.onError(e);
            } else {
                Throwable ex = new AssertionError(
                        "This should never happen! Report as a bug with the full stacktrace.");
                ex.initCause(e);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onComplete() {
            if (!terminated) {
                downstream.onComplete();
            }
        }
    }
    public final Observable<Notification<T>> source;
}
