/*
 * A static facade over PropertyDefaults and PropertyReader. Every method passes its arguments on
 * unchanged, so defaults, range limits and parsing follow whatever those classes do.
 */
package internal;

public final class SystemPropertyUtils {
    public static final int intOrDefault(String name, int defaultValue, int minValue, int maxValue) {
        return PropertyDefaults.intOrDefault(name, defaultValue, minValue, maxValue);
    }

    /**
     * Unlike the other readers, this one takes no property name and returns whatever
     * PropertyReader.intValue gives.
     */
    public static final int intValue() {
        return PropertyReader.intValue();
    }

    public static final long longOrDefault(String name, long defaultValue, long minValue, long maxValue) {
        return PropertyDefaults.longOrDefault(name, defaultValue, minValue, maxValue);
    }

    public static final boolean booleanOrDefault(String name, boolean defaultValue) {
        return PropertyDefaults.booleanOrDefault(name, defaultValue);
    }

    /**
     * The $default variants add a bit mask and a marker object after the explicit values and pass
     * both on untouched. PropertyDefaults decides how they are used.
     */
    public static int intOrDefault$default(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return PropertyDefaults.intOrDefault$default(name, defaultValue, minValue, maxValue, mask, marker);
    }

    public static long longOrDefault$default(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return PropertyDefaults.longOrDefault$default(name, defaultValue, minValue, maxValue, mask, marker);
    }

    /**
     * Has no default argument, unlike stringOrDefault, so handling of an absent property rests on
     * PropertyReader.
     */
    public static final String stringValue(String name) {
        return PropertyReader.stringValue(name);
    }

    public static final String stringOrDefault(String name, String defaultValue) {
        return PropertyDefaults.stringOrDefault(name, defaultValue);
    }
}
