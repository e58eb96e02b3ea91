// Stand-in for the consent SDK's ConsentInformation. No server is asked: an update answers on the
// main looper with the stored consent status (UNKNOWN until one is set), and the user's location
// stays unknown unless a debug geography is set with a test device registered.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static final String PREFERENCES_NAME = "com.google.ads.consent";
    private static final String KEY_CONSENT_STATUS = "consent_status";
    private static ConsentInformation sInstance;

    private final SharedPreferences mPreferences;
    private final List<String> mTestDevices = new ArrayList<>();
    private DebugGeography mDebugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation(context);
        }
        return sInstance;
    }

    public void addTestDevice(String deviceId) {
        mTestDevices.add(deviceId);
    }

    /** Applies only while a test device is registered. */
    public void setDebugGeography(DebugGeography debugGeography) {
        mDebugGeography = debugGeography;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        mPreferences.edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    private ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(mPreferences.getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    /**
     * With no server the location is unknown, which counts as in the EEA, unless a test device's
     * debug geography says where it is.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        if (!mTestDevices.isEmpty() && mDebugGeography != DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
            return mDebugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
        }
        return true;
    }
}
