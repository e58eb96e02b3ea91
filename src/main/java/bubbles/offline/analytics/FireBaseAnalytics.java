package bubbles.offline.analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.Logger;

/**
 * Starts Firebase analytics for the game activity. It is on: the ads module sets its user
 * properties through FirebaseAnalytics.
 */
public class FireBaseAnalytics {

    private static final boolean ENABLED = true;

    public boolean isEnabled() {
        return ENABLED;
    }

    /**
     * The SDK keeps its own instance; asking for it here starts collection before the first event.
     */
    public void initSdk(Activity activity) {
        FirebaseAnalytics.getInstance(activity);
        Logger.logmsg("nortarix_firebase", "Firebase analytics initialised");
    }
}
