/*
 * Callback with one method for completion and one for failure with its Throwable.
 */
package app.ads2;

public interface ResultCallback {
    void onComplete();

    void onError(Throwable th);
}
