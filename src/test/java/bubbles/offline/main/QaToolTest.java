/*
 * Checks three things: the device id logged at start, that QaTool.isQaDevice reads the current
 * ANDROID_ID through a live activity, and that showToastNotQa shows a non-cancelable alert about
 * unauthorised cheats.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** GUIDE job 13: device id log, QA-device check and the not-authorised dialog. */
public class QaToolTest extends AppTestBase {

    @Test
    public void deviceIdLoggedQaDeviceCheckedAndNotAuthorisedDialog() {
        startActivity();
        assertTrue(ShadowLog.getLogsForTag("nortarix_android_id").stream()
                .anyMatch(item -> item.msg.equals("Device id is [" + TEST_DEVICE_ID + "]")));
        // The device id set for the run is not a QA id, so the check is false until the secure
        // setting changes.
        assertFalse(QaTool.isQaDevice());
        // The id is read again on each call, so changing the setting flips the result without
        // restarting the activity.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0d48276fc9c23a46");
        assertTrue(QaTool.isQaDevice());

        QaTool.showToastNotQa();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device not authorized for cheats", shadowOf(dialog).getTitle());
        // Non-cancelable: back or an outside touch cannot dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());

        activity.finish();
        assertFalse("no live activity: the id is unknown", QaTool.isQaDevice());
    }
}
