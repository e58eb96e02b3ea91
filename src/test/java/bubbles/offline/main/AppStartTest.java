/*
 * Tests start BubbleShooterOriginal through the base class and check what the start leaves behind:
 * ads initialised once, the statics and Platform pointing at the new activity, the session count,
 * the cross promotion flag and a stored notification denial. A second test marks an instance as
 * not the task root and checks that it finishes during create. A third relaunches and checks that
 * ads initialise again and that a connectivity broadcast with no active network reaches the native
 * side.
 */
package bubbles.offline.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import bubbles.offline.api.Platform;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** GUIDE job 2: the activity start (job 1, the application start, is in CrashHandlerTest). */
public class AppStartTest extends AppTestBase {

    @Test
    public void activityStartInitialisesAdsOnceAndCountsTheSession() {
        // The count below is taken from these log lines, so they must be enabled first.
        Logger.setJavaLogFlagEnable(true); // each ads initialisation is logged
        startActivity();
        // past the 7 s fallback: the remote config callback has already initialised the ads
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        long inits = ShadowLog.getLogsForTag("acme_admob_init").stream()
                .filter(item -> item.msg.equals("Staring ADMOB Ads initialization")).count();
        assertEquals(1, inits);
        assertTrue(activity.getAdsModule().getAdsInitialized());
        assertSame(activity, BubbleShooterOriginal._activity);
        assertSame(activity, Platform.getApiInstance().getActivity());
        // Robolectric gives each test fresh preferences, so one start gives a count of 1.
        assertEquals(1, SharedPreferncesManager.getInt(BubbleShooterOriginal.SESSION_COUNT, 0));
        CrossPromotion.nativeOpened();
        // This pause and resume is the return that cross promotion waits for, and it clears the
        // flag that nativeOpened set.
        controller.pause().resume();
        assertFalse("cross promotion watches this activity's return", CrossPromotion.isCPOpened);

        // the notification permission launcher persists a denial
        activity.getRequestPermissionLauncher().launch(Manifest.permission.POST_NOTIFICATIONS);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denial is fed back with the request's own code, the way the system answers a
        // permission request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(SharedPreferncesManager.getBool("has_denied_notification_permission", false));
    }

    @Test
    public void anInstanceOutsideTheTaskRootFinishes() {
        ActivityController<BubbleShooterOriginal> other = Robolectric.buildActivity(BubbleShooterOriginal.class);
        // This must be set before create(), because the instance finishes during create.
        shadowOf(other.get()).setIsTaskRoot(false);
        other.create();
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void aRelaunchedActivityGetsItsAdsAndHearsTheNetwork() throws Exception {
        startActivity();
        controller.pause().stop().destroy();
        startActivity();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(activity.getAdsModule().getAdsInitialized());

        // A null active network means no connection, so the broadcast should send the disconnected
        // call to the game.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // On failure, the message shows every native call recorded.
        assertTrue(nativeCalls().toString(), nativeCalls().contains("BubbleShooterOriginal.notifyNetWorkDisConnected()"));
    }
}
