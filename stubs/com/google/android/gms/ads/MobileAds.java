// Stand-in for the Google Mobile Ads MobileAds: the SDK's settings and its start. Initialization
// contacts no network; it completes on the main looper with the SDK itself ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final AdapterStatus sdkStatus = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "Stand-in, no ad network";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        };
        // Reports one entry, for the SDK itself, always READY with zero latency, and contacts no
        // network; the real SDK starts each mediation adapter, and any of them may report
        // NOT_READY.
        final Map<String, AdapterStatus> statusMap = Collections.singletonMap(MobileAds.class.getName(), sdkStatus);
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus() {
                        @Override
                        public Map<String, AdapterStatus> getAdapterStatusMap() {
                            return statusMap;
                        }
                    });
                }
            }
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return sRequestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }

    /** From 0 (muted) to 1 (full). The placeholder ads play no sound. */
    public static void setAppVolume(float volume) {
    }
}
