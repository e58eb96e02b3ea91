/*
 * Base for operators with one upstream source of possibly different element type; the constructor
 * passes upstream through Preconditions.checkNotNull.
 */
package app.ads2;

public abstract class UpstreamOperator<T, R> extends BaseObservable<R> {

    public final BaseObservable<T> upstream;

    public UpstreamOperator(BaseObservable<T> upstream) {
        this.upstream = Preconditions.checkNotNull(upstream, "source is null");
    }
}
