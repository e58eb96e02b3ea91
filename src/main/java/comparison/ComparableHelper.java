/*
 * Gives static compare and naturalOrder entry points that pass straight through to
 * ComparisonFunctions, with no logic of their own.
 */
package comparison;

import java.util.Comparator;

public final class ComparableHelper
extends ComparisonsBase {
    public static <T extends Comparable<?>> int compare(T first, T second) {
        return ComparisonFunctions.compare(first, second);
    }

    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return ComparisonFunctions.naturalOrder();
    }
}
