/*
 * Wraps a SourceObservable so every value is first handed to action and then forwarded unchanged
 * to the subscriber. subscribeActual gives each subscriber its own FilteringObserver. That
 * observer passes onSubscribe and onError straight through and keeps the upstream Disposable, so
 * onNext can cancel it when action throws.
 */
package app.ads2;

public final class FilteredSource<T> extends Observable2<T> {

  public final SourceObservable<T> source;

  public final Predicate<? super T> action;

  public final class FilteringObserver implements Observer<T> {

    public final Observer<? super T> downstream;

    public Disposable upstream;

    public FilteringObserver(Observer<? super T> observer) {
      this.downstream = observer;
    }

    @Override
    public void onError(Throwable th) {
      this.downstream.onError(th);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
      // Kept for the failure path in onNext, which disposes it before reporting the error.
      this.upstream = disposable;
      this.downstream.onSubscribe(disposable);
    }

    @Override
    public void onNext(T t) {
      // Runs the side action first; if it fails, the error goes downstream instead of the value.
      try {
        FilteredSource.this.action.accept(t);
      } catch (Throwable th) {
        Logger4.throwIfFatal(th);
        upstream.dispose();
        downstream.onError(th);
        return;
      }
      this.downstream.onNext(t);
    }
  }

  public FilteredSource(SourceObservable<T> source, Predicate<? super T> action) {
    this.source = source;
    this.action = action;
  }

  @Override
  public void subscribeActual(Observer<? super T> observer) {
    this.source.subscribe(new FilteringObserver(observer));
  }
}
