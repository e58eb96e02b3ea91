package bubbles.offline.utilities;

/**
 * Told by NetworkSwitchDetector whether the active network is connected after each change.
 */
public interface OnNetWorkStateChanged {
    void onNetWorkConnected();
    void onNetWorkDisconnected();
}
