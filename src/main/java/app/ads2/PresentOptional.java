/*
 * Represents a present optional value: isPresent always returns true, and get, orNull and or each
 * return the held reference.
 */
package app.ads2;

public final class PresentOptional<T> extends MediaFileReference<T> {

    public final T reference;

    public PresentOptional(
            T reference) {
        this.reference = reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T orNull() {
        return reference;
    }

    @Override
    public T or(T defaultValue) {
        // The default is checked for null even though it is never returned.
        NullChecks.checkNotNull(defaultValue,
                "use Optional.orNull() instead of Optional.or(null)");
        return reference;
    }

    @Override
    public boolean equals(Object object) {
        // Only another PresentOptional with an equal reference compares equal.
        if (object instanceof PresentOptional) {
            PresentOptional<?> that =
                    (PresentOptional<?>) object;
            return reference.equals(that.reference);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant offset is added to the reference's hash code.
        return 0x598df91c + reference.hashCode();
    }

    @Override
    public String toString() {
        return "Optional.of(" + reference + ")";
    }

    @Override
    public T get() {
        return reference;
    }
}
