package app.ads2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class that takes a single constructor value and allows disposing it once.
 *
 * @param <T> the value type
 */
public abstract class SingleValueDisposable<T> extends AtomicReference<T> implements Disposable {

    public SingleValueDisposable(
            T value) {
        // A null value is rejected, because null in this reference means disposed.
        super(Preconditions
                .checkNotNull(
                        value,
                        "value is null"));
    }

    public abstract void consume(T value);

    @Override
    public final void dispose() {

        // The plain get() skips the atomic swap once disposed. getAndSet lets only one of several
        // concurrent dispose calls see the value, so consume runs at most once.
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                consume(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
