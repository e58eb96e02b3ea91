/*
 * Checks both ways an installed cross-promoted game reaches the native game. A package name saved
 * earlier in the Purchases_Log preferences is handed over when CrossPromotionGameInstalledEvent
 * runs, and the key is then blanked. A package-added broadcast is delivered at once, and its name
 * is kept in the same key.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;

/** GUIDE job 8: a cross-promoted game installed is delivered now, or saved and delivered at the next registration. */
public class InstalledGameTest extends AppTestBase {

    @Test
    public void installedGameDeliveredNowOrAtTheNextRegistration() throws Exception {
        startActivity();
        SharedPreferences saved = activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        saved.edit().putString("installed apk", "com.saved.game").commit(); // installed while the app was closed

        activity.CrossPromotionGameInstalledEvent();
        assertTrue(nativeCalls().toString(), nativeCalls().contains("BubbleShooterOriginal.callBackInstalledAPK(com.saved.game)"));
        // The saved name is set to an empty string rather than removed, since getString with a
        // null default returns "". A later registration therefore has no name to deliver again.
        assertEquals("", saved.getString("installed apk", null));

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertTrue(nativeCalls().toString(), nativeCalls().contains("BubbleShooterOriginal.callBackInstalledAPK(com.example.game)"));
        // A live delivery still stores the package name, so the key ends up holding the
        // broadcast's package.
        assertEquals("com.example.game", saved.getString("installed apk", null));
    }
}
