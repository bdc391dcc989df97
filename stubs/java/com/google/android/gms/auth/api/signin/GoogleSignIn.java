// Stand-in for Google Play services' auth.api.signin.GoogleSignIn (not served); called members only.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in without Google: the result of the sign-in activity (any non-null data intent) signs the
 * stand-in account in; a null intent is a cancelled sign-in (status 12501). The signed-in account
 * is kept until GoogleSignInClient.signOut.
 */
public final class GoogleSignIn {

    static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Activity activity) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        lastSignedInAccount = GoogleSignInAccount.STAND_IN;
        return Tasks.forResult(lastSignedInAccount);
    }
}
