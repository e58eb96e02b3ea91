/*
 * QA helper that decides whether the current device may use cheats by looking up its Android id in
 * a fixed, read-only table. It can also log that id and show a blocking notice dialog. The id is
 * read through the BubbleShooterOriginal activity, so every method depends on that activity being
 * set. The instance is held only weakly and is recreated on demand.
 */
package bubbles.offline.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import bubbles.offline.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** QA helper: logs the device id
 * and shows a dialog when the device is not authorized for cheats
 */
public class QaTool {

    private static byte mIsQaDevice;
    private static final Map<String , String> DEVICES;
    /**
     * Held through a WeakReference, so the instance may be garbage-collected when no caller keeps
     * it, and getInstance then builds a new one.
     */
    private static WeakReference<QaTool> sInstance;
    private static Activity getActivity()
    {
        return BubbleShooterOriginal._activity;
    }

    static {
        {
            // The table is built once in the static initialiser and wrapped unmodifiable, so later
            // code can only read it.
            Map<String, String> aMap = new HashMap<String, String>() {
                {
                    put("0b13a95b3154e408", "Tester One");
                    put("0d48276fc9c23a46", "Tester Two");
                    put("72fed27c4ecfbee7", "Tester One");
                }
            };
            DEVICES = Collections.unmodifiableMap(aMap);
        }
    }

    private String getAndroidId()
    {
        // This fallback is returned whenever the activity is missing, destroyed or finishing, and
        // it is not a key in DEVICES.
        String androidId = "Unknown_android_id";
        if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
        {
            Context applicationContext = getActivity().getApplicationContext();
            if(applicationContext != null)
            {
                ContentResolver contentResolver = applicationContext.getContentResolver();
                if(contentResolver != null)
                    androidId = Settings.Secure.getString(contentResolver, "android_id");
            }
        }
        return androidId;
    }

    public static QaTool getInstance() {

        if (sInstance == null || sInstance.get() == null) {
            sInstance = new WeakReference<>(new QaTool());
        }
        return sInstance.get();
    }

    public static void showToastNotQa()
    {
        // Assumes the activity is set. The dialog is built on the UI thread, cannot be cancelled,
        // and its only button has no action beyond closing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Device not authorized for cheats")
                        .setMessage("This device is not authorized for cheats.\nAdd device id in Firebase to enable it")
                        .setNegativeButton("NO", null)
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(false)
                        .show();
            }
        });

    }

    public static boolean isQaDevice()
    {
        QaTool qaTool = getInstance();
        // A device qualifies only if its id is an exact key in DEVICES. For example, the
        // "Unknown_android_id" fallback gives false.
        return qaTool != null && DEVICES.containsKey(qaTool.getAndroidId());
    }

    public void logDeviceId() {
        final String androidIdForQa = String.format(Locale.getDefault(), "Device id is [%s]", getAndroidId());
       Log.i("nortarix_android_id", androidIdForQa);
    }
}
