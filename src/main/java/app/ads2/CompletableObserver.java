package app.ads2;

/**
 * A source that delivers its completion or error signal to a subscribed {@link CompletableEmitter}.
 */
public interface CompletableObserver {

    /**
     * Subscribes the given {@link CompletableEmitter} to this source.
     *
     * @param e the CompletableEmitter to subscribe
     */
    void subscribe(CompletableEmitter e);

}
