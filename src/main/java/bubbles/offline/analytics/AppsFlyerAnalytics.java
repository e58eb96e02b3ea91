package bubbles.offline.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.nortarix.global_module.Logger;

/**
 * Attribution through the AppsFlyer SDK, started from the Application. It is enabled only when a
 * dev key is set. This build has none (the bridge drops the AppsFlyer paid events too), so the SDK
 * is not started.
 */
public class AppsFlyerAnalytics {

    private static final String DEV_KEY = "";
    private static AppsFlyerAnalytics sInstance;

    public static synchronized AppsFlyerAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerAnalytics();
        }
        return sInstance;
    }

    public boolean isEnabled() {
        return !DEV_KEY.isEmpty();
    }

    /**
     * No conversion listener is passed, since the game does not read conversion data.
     */
    public void initAppsFlyer(Application application) {
        AppsFlyerLib.getInstance().init(DEV_KEY, null, application);
        AppsFlyerLib.getInstance().start(application);
        Logger.logmsg("nortarix_appsflyer", "AppsFlyer SDK started");
    }
}
