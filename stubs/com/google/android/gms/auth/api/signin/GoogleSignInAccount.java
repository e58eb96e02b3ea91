// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the account that signed in.
// Sign-in is not rebuilt: the account carries no identity, only the time its sign-in holds until
// (an hour from when it was given; the account is kept only for the process, so the time since boot
// measures it).
package com.google.android.gms.auth.api.signin;

import android.os.SystemClock;

public class GoogleSignInAccount {

    private static final long VALIDITY_MS = 60 * 60 * 1000;

    private final long _expiresAt = SystemClock.elapsedRealtime() + VALIDITY_MS;

    GoogleSignInAccount() {
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= _expiresAt;
    }
}
