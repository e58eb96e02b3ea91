/*
 * Stand-in for the Cocos2d-x engine helper (org.cocos2dx.lib.Cocos2dxHelper): only the current
 * engine activity, which Cocos2dxActivity sets in its onCreate.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
