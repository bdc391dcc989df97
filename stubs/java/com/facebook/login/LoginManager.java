// Stand-in for the Facebook SDK's LoginManager (not served); called members only.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Logs in without any screen: a login answers at once, on the calling thread, through the callback
 * registered last. By default it succeeds: every asked permission is granted and a new current
 * AccessToken is set. setNextLoginOutcome makes the next login (or reauthorization) cancel or fail
 * instead; after that one login the outcome is SUCCESS again.
 */
public class LoginManager {

    public enum Outcome {
        SUCCESS,
        CANCEL,
        ERROR
    }

    private static final LoginManager INSTANCE = new LoginManager();
    private static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);
    private static final long DATA_ACCESS_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(90);

    private static volatile Outcome nextLoginOutcome = Outcome.SUCCESS;

    private volatile FacebookCallback<LoginResult> callback;
    private int tokenCount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setNextLoginOutcome(Outcome outcome) {
        nextLoginOutcome = outcome;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        answer(new HashSet<String>(permissions));
    }

    /**
     * Grants again the permissions of the current token, with fresh expiry dates.
     */
    public void reauthorizeDataAccess(Activity activity) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        answer(current != null ? new HashSet<String>(current.getPermissions()) : new HashSet<String>());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void answer(Set<String> permissions) {
        Outcome outcome = nextLoginOutcome;
        nextLoginOutcome = Outcome.SUCCESS;
        FacebookCallback<LoginResult> loginCallback = callback;
        if (loginCallback == null) {
            return;
        }
        switch (outcome) {
            case CANCEL:
                loginCallback.onCancel();
                break;
            case ERROR:
                loginCallback.onError(new FacebookException("Login failed (stand-in)"));
                break;
            default:
                long now = System.currentTimeMillis();
                AccessToken token = new AccessToken("stand-in-token-" + nextTokenNumber(), FacebookSdk.getApplicationId(), null,
                        permissions, null, null, null,
                        new Date(now + TOKEN_LIFETIME_MILLIS), new Date(now), new Date(now + DATA_ACCESS_LIFETIME_MILLIS));
                AccessToken.setCurrentAccessToken(token);
                loginCallback.onSuccess(new LoginResult(token, permissions, Collections.<String>emptySet()));
        }
    }

    private synchronized int nextTokenNumber() {
        return ++tokenCount;
    }
}
