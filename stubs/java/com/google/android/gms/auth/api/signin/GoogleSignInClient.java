// Stand-in for Google Play services' auth.api.signin.GoogleSignInClient (not served); called members only.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    /**
     * An intent no installed activity answers; the result comes back through the host's
     * onActivityResult (see GoogleSignIn.getSignedInAccountFromIntent).
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Succeeds only while an account is signed in.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(GoogleSignIn.SIGN_IN_REQUIRED, "Sign in required"));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
