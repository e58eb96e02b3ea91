// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): what a sign-in asks for.
// Sign-in is not rebuilt, so the options carry nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        private final GoogleSignInOptions _options;

        public Builder(GoogleSignInOptions options) {
            _options = options;
        }

        public GoogleSignInOptions build() {
            return _options;
        }
    }
}
