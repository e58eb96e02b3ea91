package com.nortarix.global_module.utils;

public class Interval {

    /**
     * Fractions of a millisecond are dropped, so 2.5f gives 2500 and 0.0005f gives 0.
     */
    public static long getMillisecondsFromSeconds(float seconds) {
        return (long) (seconds * 1000);
    }
}
