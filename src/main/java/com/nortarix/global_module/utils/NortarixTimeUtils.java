/*
 * Converts whole seconds to milliseconds; out-of-range results clamp to Long.MIN_VALUE or
 * Long.MAX_VALUE.
 */
package com.nortarix.global_module.utils;

import java.util.concurrent.TimeUnit;

public class NortarixTimeUtils {

    public static long secondsToMilliseconds(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}
