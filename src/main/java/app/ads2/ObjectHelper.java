package app.ads2;

import java.util.Arrays;

public abstract class ObjectHelper extends BaseObject {
    /**
     * Order-sensitive; null elements are allowed.
     */
    public static int hashAll(Object... objArr) {
        return Arrays.hashCode(objArr);
    }

    /**
     * Two nulls are equal; null against non-null is false.
     */
    public static boolean equalsSafe(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }
}
