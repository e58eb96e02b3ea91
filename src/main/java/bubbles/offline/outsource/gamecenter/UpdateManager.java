package bubbles.offline.outsource.gamecenter;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.Logger;

/**
 * Receives the result of the in-app update flow. No update service is available here, so the
 * result of its own request is only logged; results of other requests are ignored.
 */
public class UpdateManager {

    private static final String TAG = "update_manager";
    private static final int UPDATE_REQUEST_CODE = 1020;
    private static UpdateManager sInstance;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != UPDATE_REQUEST_CODE)
            return;

        if (resultCode == Activity.RESULT_OK)
            Logger.logmsg(TAG, "Update accepted");
        else if (resultCode == Activity.RESULT_CANCELED)
            Logger.logmsg(TAG, "Update declined");
        else
            Logger.logmsg(TAG, "Update failed with result code [%d]", resultCode);
    }
}
