/*
 * Feeds connectivity changes to the activity by setting the active network on the shadow
 * ConnectivityManager and sending the CONNECTIVITY_ACTION broadcast. It then checks the native
 * notifications. While the window is unfocused, HasInternetConnection already reports the new
 * state, but the notifyNetWorkConnected call is held back. That call is sent only once focus
 * returns.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

/** GUIDE job 4: network changes reach the game; native callbacks wait while the window is unfocused. */
public class NetworkTest extends AppTestBase {

    private static final String CONNECTED = "BubbleShooterOriginal.notifyNetWorkConnected()";
    private static final String DISCONNECTED = "BubbleShooterOriginal.notifyNetWorkDisConnected()";

    @Test
    public void networkChangesReachTheGameOnceFocused() throws Exception {
        startActivity();
        setNetwork(false);
        assertTrue(nativeCalls().toString(), nativeCalls().contains(DISCONNECTED));
        assertFalse(BubbleShooterOriginal.HasInternetConnection());

        // Focus is dropped before the network comes back, so the connect notification arrives
        // while the window is unfocused.
        controller.windowFocusChanged(false);
        setNetwork(true);
        assertTrue(BubbleShooterOriginal.HasInternetConnection());
        assertEquals("held: only the start's call", 1, Collections.frequency(nativeCalls(), CONNECTED));
        controller.windowFocusChanged(true);
        // Regaining focus releases the held call, which brings the count to two.
        assertEquals(2, Collections.frequency(nativeCalls(), CONNECTED));
    }

    /**
     * Builds a Wi-Fi NetworkInfo whose detailed and plain states both match the flag, then
     * broadcasts the change. It idles afterwards so the receiver has handled it before the caller
     * asserts.
     */
    private void setNetwork(boolean connected) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
