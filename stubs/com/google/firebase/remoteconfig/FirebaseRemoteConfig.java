/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no registry here
 * serves. Only the members the program calls, with a listener of its own instead of the Play
 * services Task. Nothing reaches the network: a fetch reads the "server" values from the local
 * JSON file named by the system property firebase.remoteconfig.file, a flat object such as
 * {"is_app_open_active": false, "mediator_banner_priority": 2}. With no property, or no file at
 * that path, a fetch succeeds with no values, so the defaults are served.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {

    public static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static final String TAG = "FirebaseRemoteConfig";

    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    /**
     * Values are kept as strings and converted by each getter. Both maps are replaced whole, never
     * changed in place, so a getter on another thread sees either the old map or the new one.
     */
    private volatile Map<String, String> mDefaults = Collections.emptyMap();
    private volatile Map<String, String> mActive = Collections.emptyMap();

    /**
     * Told once per fetchAndActivate, on the main thread.
     */
    public interface OnFetchAndActivateCompleteListener {
        void onComplete(boolean successful);
    }

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /**
     * Replaces all defaults. A key's default is served while the active values lack that key.
     */
    public void setDefaults(Map<String, Object> defaults) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        mDefaults = values;
    }

    /**
     * Returns at once. The fetch runs later on the main thread, as a posted message: the file is
     * read, its values replace the active ones, and the listener is told true. A file that cannot
     * be read or parsed fails the fetch: the active values stay as they were and the listener is
     * told false.
     */
    public void fetchAndActivate(final OnFetchAndActivateCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean successful;
                try {
                    mActive = fetch();
                    successful = true;
                } catch (Exception e) {
                    Log.w(TAG, "fetch failed", e);
                    successful = false;
                }
                Log.i(TAG, "fetchAndActivate completed, successful = " + successful + ", active values = " + mActive);
                listener.onComplete(successful);
            }
        });
    }

    private static Map<String, String> fetch() throws Exception {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return values;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }

    /**
     * The active value, else the default, else null.
     */
    private String getValue(String key) {
        Map<String, String> active = mActive;
        return active.containsKey(key) ? active.get(key) : mDefaults.get(key);
    }

    /**
     * False when the key has no value; otherwise true only for "true", in any case.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    /**
     * 0 when the key has no value. A value that is not a whole number throws
     * NumberFormatException.
     */
    public long getLong(String key) {
        String value = getValue(key);
        return value == null ? 0L : Long.parseLong(value);
    }
}
