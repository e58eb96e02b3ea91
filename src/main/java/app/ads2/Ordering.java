package app.ads2;

import java.util.Comparator;

public abstract class Ordering<T> implements Comparator<T> {

    /**
     * An existing Ordering is returned as is instead of being wrapped again. Any other Comparator
     * is wrapped.
     */
    public static <T> Ordering<T> from(Comparator<T> comparator) {
        return (comparator instanceof Ordering)
                ? ((Ordering<T>) comparator)
                : new ComparatorOrdering<>(comparator);
    }

    @Override
    public abstract int compare(T left, T right);

    /**
     * Returns an ordering that compares objects by applying this ordering to the keys the
     * function maps them to.
     *
     * @param function the function that will be used to get a key for each input element
     */

    public <F> Ordering<F> onResultOf(
            KeyFunction<F, ? extends T> function) {
        // Compares two F values by applying this ordering to the keys the function returns for
        // them.
        return new ByFunctionOrdering<>(function, this);
    }
}
