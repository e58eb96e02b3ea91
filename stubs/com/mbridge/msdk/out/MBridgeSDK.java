// Stand-in for the MBridge SDK object: keeps the do-not-track choice; it serves no ads here.
package com.mbridge.msdk.out;

public class MBridgeSDK {
    private boolean mDoNotTrack;

    MBridgeSDK() {
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        mDoNotTrack = doNotTrack;
    }
}
