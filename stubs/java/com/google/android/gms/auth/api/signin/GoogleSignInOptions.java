// Stand-in for Google Play services' auth.api.signin.GoogleSignInOptions (not served); called members only.
package com.google.android.gms.auth.api.signin;

/**
 * Sign-in options. The stand-in sign-in grants the same account whatever they ask for.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
