/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook login is not rebuilt in this build).
 * No login callbacks are registered, so no activity result is consumed.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when a registered callback consumed the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
