/*
 * Observer callbacks for the subscription handle, each value, completion and errors.
 */
package app.ads2;

public interface Observer2<T> {
    void onComplete();

    void onError(Throwable th);

    void onNext(T t);

    void onSubscribe(Disposable disposable);
}
