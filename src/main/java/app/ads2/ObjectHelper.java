/*
 * Static helpers: hashAll hashes its varargs element by element through Arrays.hashCode, and
 * equalsSafe counts two nulls as equal.
 */
package app.ads2;

import java.util.Arrays;

public abstract class ObjectHelper extends BaseObject {
    public static int hashAll(Object... values) {
        return Arrays.hashCode(values);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
