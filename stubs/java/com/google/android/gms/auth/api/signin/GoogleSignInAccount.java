// Stand-in for Google Play services' auth.api.signin.GoogleSignInAccount (not served); called members only.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * The one account the stand-in sign-in grants. It has no photo.
 */
public class GoogleSignInAccount {

    static final GoogleSignInAccount STAND_IN = new GoogleSignInAccount();

    public String getId() {
        return "100000000000000000001";
    }

    public String getDisplayName() {
        return "Test Player";
    }

    public String getEmail() {
        return "test.player@example.com";
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getServerAuthCode() {
        return "stand-in-server-auth-code";
    }
}
