/*
 * Turns each connectivity broadcast into exactly one of two listener calls. The owner registers
 * the receiver for CONNECTIVITY_ACTION. On each matching broadcast the receiver asks
 * ConnectivityManager for the active network and chooses connected or disconnected.
 */
package bubbles.offline.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION and reports whether the active network is now connected to its
 * listener.
 */
public class NetworkSwitchDetector extends BroadcastReceiver {

    private final OnNetWorkStateChanged mListener;

    public NetworkSwitchDetector(OnNetWorkStateChanged listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so a receiver registered with a wider filter sends no call
        // for them.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as disconnected, and so does one that exists but is not
        // yet connected.
        if (netInfo != null && netInfo.isConnected())
            mListener.onNetWorkConnected();
        else
            mListener.onNetWorkDisconnected();
    }
}
