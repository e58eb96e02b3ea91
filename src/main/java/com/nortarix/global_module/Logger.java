/*
 * One switch, sLoggingEnabled, gates every overload: setJavaLogFlagEnable sets it, and each logmsg
 * checks it before any formatting, so a disabled logger does no string work. All overloads log at
 * info level through format.
 */
package com.nortarix.global_module;

import android.util.Log;

import java.util.Locale;

/**
 * Logs under one tag, or under each of several tags, only while logging is enabled. The message is
 * formatted with String.format only when arguments are given.
 */
public class Logger {

    public static final String MEMORY_USAGE = "nortarix_memory_usage";
    public static final String INTER_STATIC = "nortarix_inter_static";
    public static final String INTER_EXIT = "nortarix_inter_exit";

    /**
     * Off by default, so nothing is logged until setJavaLogFlagEnable(true) is called.
     */
    public static boolean sLoggingEnabled = false;

    public static void setJavaLogFlagEnable(boolean flag) {
        sLoggingEnabled = flag;
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    public static void logmsg(String tag, String fmt, Object... args) {
        if (sLoggingEnabled) {
            Log.i(tag, format(fmt, args));
        }
    }

    public static void logmsg(String[] tags, String fmt, Object... args) {
        if (sLoggingEnabled) {
            String msg = format(fmt, args);
            for (String tag : tags) {
                Log.i(tag, msg);
            }
        }
    }

    public static void logmsg(Class<?> caller, String tag, String fmt, Object... args) {
        if (sLoggingEnabled) {
            // The caller's simple class name comes first, as in "[DataCleaner] Cache cleared".
            Log.i(tag, "[" + caller.getSimpleName() + "] " + format(fmt, args));
        }
    }

    private static String format(String fmt, Object... args) {
        // Without arguments the text is logged as is, so a literal '%' in it needs no escaping.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            // Locale.US keeps digits and decimal points the same whatever the device locale is.
            return String.format(Locale.US, fmt, args);
        } catch (java.util.IllegalFormatException e) {
            // A pattern that does not match its arguments, such as "%d" given a String, is logged
            // unformatted instead of throwing.
            return fmt;
        }
    }
}
