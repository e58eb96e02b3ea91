/*
 * Holds one helper that returns its long argument unchanged.
 */
package app.ads2;

public abstract class Longs {
    public static long identity(long value) {
        return value;
    }
}
