package com.nortarix.global_module.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static access to the one SharedPreferences file of the app. init must run first.
 */
public class SharedPreferncesManager {

    public static final String PREFERENCES_FILE = "nortarix_shared_preferences";

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isInitialised() {
        return sPreferences != null;
    }

    public static SharedPreferences getInstance() {
        return sPreferences;
    }

    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    public static void setBool(String key, boolean value) {
        setBool(key, value, false);
    }

    /**
     * With commitNow the value is written to disk before this returns; otherwise it is applied in
     * the background. Either way later reads see it at once.
     */
    public static void setBool(String key, boolean value, boolean commitNow) {
        SharedPreferences.Editor editor = sPreferences.edit().putBoolean(key, value);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static int getInt(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static void setString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }
}
