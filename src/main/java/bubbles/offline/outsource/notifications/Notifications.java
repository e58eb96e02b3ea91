package bubbles.offline.outsource.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.nortarix.global_module.Logger;

public class Notifications {

    /**
     * A notification that opened the game leaves its data as extras of the launch intent. They
     * are logged here; an intent without extras carries none.
     */
    public static void InitNotificationData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        for (String key : extras.keySet())
            Logger.logmsg("notifications", "Launch data [%s] = [%s]", key, extras.get(key));
    }
}
