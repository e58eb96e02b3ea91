package app.ads2;

/**
 * A source that signals the given error to each observer right after subscribing it.
 */

public final class ErrorObservable<T> extends Observable3<T> {

    public final Throwable error;

    public ErrorObservable(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(Observer3<? super T> observer) {
        // onSubscribe is called before onError, so the observer holds a disposable before the
        // error arrives. No values are ever emitted.
        observer.onSubscribe(EmptyDisposables.get());
        observer.onError(error);
    }
}
