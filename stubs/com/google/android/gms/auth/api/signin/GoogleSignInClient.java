// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the client that gives the
// sign-in screen's intent and signs in again silently.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * There is no sign-in screen behind this intent: handing the intent back as the result data
     * stands for an account chosen on it (see GoogleSignIn.getSignedInAccountFromIntent).
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /**
     * Succeeds, with a renewed account, once an account has signed in during this process; fails
     * before.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.sLastSignedInAccount == null) {
            return Tasks.forException(new Exception("Sign in required"));
        }
        return Tasks.forResult(GoogleSignIn.keepSignedIn(new GoogleSignInAccount()));
    }
}
