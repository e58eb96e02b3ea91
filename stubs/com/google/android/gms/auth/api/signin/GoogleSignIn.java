// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): makes the sign-in client,
// reads the sign-in screen's result and keeps the account that signed in last (for the process,
// where Play services keep it on the device).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /**
     * action of the sign-in intent, by which its result is known
     */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    static GoogleSignInAccount sLastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The sign-in intent handed back as the data signs an account in. Null data (what a cancelled
     * screen returns) or any other intent gives a failed task.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            return Tasks.forException(new Exception("Sign in cancelled"));
        }
        return Tasks.forResult(keepSignedIn(new GoogleSignInAccount()));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastSignedInAccount;
    }

    /**
     * No scopes are asked for beyond the sign-in, so any account holds them.
     */
    public static boolean hasPermissions(GoogleSignInAccount account) {
        return account != null;
    }

    static GoogleSignInAccount keepSignedIn(GoogleSignInAccount account) {
        sLastSignedInAccount = account;
        return account;
    }
}
