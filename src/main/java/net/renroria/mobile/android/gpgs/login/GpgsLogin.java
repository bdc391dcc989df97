/*
 * Signs a player in with Google Sign-In using the default games options, then passes the Play
 * Games player ID to a LoginCallback. initialize builds the sign-in client. login stores the
 * callback and launches the sign-in activity. The hosting activity must forward its results to
 * onActivityResult, which resolves the account, attaches the popup view and asks for the current
 * player. Only one login may be pending, and the callback is cleared after each outcome.
 */
package net.renroria.mobile.android.gpgs.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import net.renroria.mobile.android.log.Logger;

public class GpgsLogin implements GpgsLoginInterface {
    /**
     * Results with any other request code are ignored by onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;  //onActivityResult request code.

    private Activity activity;
    private GoogleSignInClient googleSignInClient;
    private LoginCallback activeCallback;
    /**
     * Optional; when null, no popup view is attached to the games client.
     */
    private View viewForGamePopups;
    private Logger logger;

    public void initialize(Activity activity, View viewForGamePopups, Logger logger) {
        this.activity = activity;
        this.viewForGamePopups = viewForGamePopups;
        this.logger = logger;

        googleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        logger.d("onActivityResult requestCode: " + requestCode);
        logger.d("onActivityResult responseCode: " + responseCode);

        // getResult throws ApiException when sign-in failed. The error text falls back to
        // "Unexpected error!" when the message is empty and gets the status code appended, so a
        // null message with status 7 becomes "Unexpected error!-7".
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException.class);
                setViewForGamePopups(account);
                onConnected(account);
            } catch (ApiException e) {
                String message = e.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "Unexpected error!";
                }
                logger.e("Login failure : " + message, e);

                if (activeCallback == null) {
                    return;
                }

                activeCallback.onError(LoginCallback.ErrorType.SignInFailed, message + "-" + e.getStatusCode());
                activeCallback = null;
            }
        }
    }

    private void setViewForGamePopups(GoogleSignInAccount googleSignInAccount) {
        if (viewForGamePopups != null) {
            Games.getGamesClient(activity, googleSignInAccount).setViewForPopups(viewForGamePopups);
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Returns when no login is pending. The player lookup completes asynchronously.
        if (activeCallback == null) {
            return;
        }

        logger.d("onConnected(): connected to Google APIs");
        logger.d("account.id : " + googleSignInAccount.getId());
        logger.d("account.displayName : " + googleSignInAccount.getDisplayName());

        Games.getPlayersClient(activity, googleSignInAccount).getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        // Checked again at completion, since the callback may have been cleared
                        // while the task ran.
                        if (activeCallback == null) {
                            return;
                        }

                        if (task.isSuccessful()) {
                            Player player = task.getResult();
                            logger.d("Google PlayerId : " + player.getPlayerId());
                            logger.d("Google DisplayName : " + player.getDisplayName());
                            activeCallback.onSuccess(player.getPlayerId());
                        } else {
                            activeCallback.onError(LoginCallback.ErrorType.SignInFailed, "Player data couldn't be retrieved");
                        }
                        // Cleared after either outcome so the next login is accepted.
                        activeCallback = null;
                    }
                });
    }

    @Override
    public void login(LoginCallback loginCallback) {
        logger.d("login");
        // The busy check and callback storage run on the caller's thread. Only the activity launch
        // is posted to the UI thread.
        if (activeCallback != null) {
            loginCallback.onError(LoginCallback.ErrorType.Other, "There is an active login request.");
            return;
        }

        activeCallback = loginCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome returns through onActivityResult with RC_SIGN_IN.
                activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }
}
