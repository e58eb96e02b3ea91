package app.ads2;

import java.util.Objects;

/**
 * Provides static methods for common preconditions
 */
public abstract class Preconditions {

    /**
     * Returns the shared {@code Equivalence} that compares values with {@link #equalsOrNull}.
     */
    public static <T> Equivalence<T, T> identity() {
        // This unchecked cast holds for any T because the shared instance accepts any Object.
        return (Equivalence<T, T>) equivalence;
    }

    public static final Equivalence<Object, Object> equivalence =
            new EqualsEquivalence();

    /**
     * Two nulls are equal, and null never equals a non-null. Otherwise a.equals(b) decides.
     */
    public static boolean equalsOrNull(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static final class EqualsEquivalence
            implements Equivalence<Object, Object> {

        @Override
        public boolean equivalent(Object a, Object b) {
            return equalsOrNull(a, b);
        }
    }

    /**
     * Delegates directly to {@link Objects#requireNonNull(Object, String)}
     *
     * @param a the object to test
     * @param message the message used if the object is null
     * @see Objects#requireNonNull(Object, String)
     */
    public static <T> T checkNotNull(
            T a,
            String message) {
        // Throws NullPointerException carrying message when a is null. Otherwise it returns a
        // unchanged.
        return Objects.requireNonNull(a, message);
    }

    /**
     * Returns -1, 0 or 1 instead of a - b. For example, subtraction on Integer.MIN_VALUE and 1
     * would overflow to a positive result.
     */
    public static int compareInt(int a, int b) {
        return (a < b) ? -1 : ((a > b) ? 1 : 0);
    }

    public static int checkPositive(int a, String message) {
        // Zero is rejected too. For example, a = 0 gives the message "<message> > 0 required but
        // it was 0".
        if (a <= 0) {
            throw new IllegalArgumentException(
                    message +
                            " > 0 required but it was " +
                            a);
        }
        return a;
    }

    public static int compareLong(long a, long b) {
        return (a < b) ?
                -1 :
                ((a > b) ? 1 : 0);
    }
}
