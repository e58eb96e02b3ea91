package bubbles.offline.api;

import android.app.Activity;

import bubbles.offline.api.google.GooglePlatformApi;

/**
* creates the platform api for the activity and hands it out
*/
public class Platform {

    private static AbstractPlatformApi sApiInstance;

    /**
     * A new activity gets a new api instance, which replaces the previous one.
     */
    public static void createApiInstance(Activity activity) {
        sApiInstance = new GooglePlatformApi(activity);
    }

    /**
     * @return the api instance, null until {@link #createApiInstance(Activity)} has run
     */
    public static AbstractPlatformApi getApiInstance() {
        return sApiInstance;
    }
}
