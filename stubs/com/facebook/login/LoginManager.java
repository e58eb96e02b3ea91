/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook login is not rebuilt in this build).
 * Nobody is ever logged in, so logging out has nothing to clear.
 */
package com.facebook.login;

public class LoginManager {

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logOut() {
    }
}
