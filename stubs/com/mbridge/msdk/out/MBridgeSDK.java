// Stand-in for the MBridge SDK object: it serves no ads and tracks nothing here.
package com.mbridge.msdk.out;

public class MBridgeSDK {

    MBridgeSDK() {
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
    }
}
