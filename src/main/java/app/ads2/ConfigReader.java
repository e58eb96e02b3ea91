/*
 * Reads typed configuration values, each keyed by an attribute and a ConfigContext, and declares a
 * context-based value supplier. The nested DefaultArgs helpers take the same attribute and context
 * plus a mask and a handler. A non-null handler throws UnsupportedOperationException. When the
 * mask's value-2 bit is set, the given context is replaced by ConfigContexts.defaultContext()
 * before the call is forwarded to the reader.
 */
package app.ads2;

public interface ConfigReader {

    String getStringSync(
            com.snap.renbezo.internal.s5_2 attribute,
            ConfigContext attributionEventData
    );

    AdSlot2
    forDelay(
            long delaySinceEpochToGetAt
    );

    long getLong(
            com.snap.renbezo.internal.s5_2 attribute,
            ConfigContext attributionEventData
    );

    boolean getBoolean(
            com.snap.renbezo.internal.s5_2 attribute,
            ConfigContext attributionEventData
    );

    int getInteger(
            com.snap.renbezo.internal.s5_2 attribute,
            ConfigContext attributionEventData
    );

    /**
     * Supplies a value of type T computed from the given ConfigContext.
     */
    interface ValueSupplier<T> {

        T get(
                ConfigContext context);
    }

    // Helpers for calls that leave the context argument at its default
    abstract class DefaultArgs {
        public static
        boolean getBoolean(
                ConfigReader configReader,
                com.snap.renbezo.internal.s5_2 property,
                ConfigContext contexts,
                int mask,
                Object handler
        ) {
            // Any non-null handler is rejected before the reader is touched, so only null may be
            // passed.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
            }
            // Only the value-2 bit of mask matters: mask 2 or 3 uses the default context, while
            // mask 0 or 1 passes contexts through unchanged.
            return configReader.getBoolean(
                    property,
                    (mask & 2) != 0 ? ConfigContexts.defaultContext() : contexts
            );
        }

        public static
        int getInteger(
                ConfigReader configReader,
                com.snap.renbezo.internal.s5_2 property,
                ConfigContext contexts,
                int mask,
                Object handler
        ) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInteger");
            }
            // Same bit test as getBoolean: for example mask 6 has the 2 bit set, so the default
            // context replaces contexts.
            return configReader.getInteger(
                    property,
                    (mask & 2) != 0 ? ConfigContexts.defaultContext() : contexts
            );
        }

        public static
        long getLong(
                ConfigReader configReader,
                com.snap.renbezo.internal.s5_2 attribute,
                ConfigContext context,
                int mask,
                Object handler
        ) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLong");
            }
            // With mask 4 the 2 bit is clear, so the caller's context reaches getLong as given.
            return configReader.getLong(
                    attribute,
                    (mask & 2) != 0 ? ConfigContexts.defaultContext() : context
            );
        }

        /**
         * Follows the same rule: context is used only when bit 2 of mask is clear, and a non-null
         * handler throws.
         */
        public static
        String getStringSync(
                ConfigReader configReader,
                com.snap.renbezo.internal.s5_2 property,
                ConfigContext context,
                int mask,
                Object handler

        ) {
            if (handler != null) {

                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStringSync");
            }
            return configReader.getStringSync(
                    property,
                    (mask & 2) != 0 ? ConfigContexts.defaultContext() : context
            );
        }
    }
}
