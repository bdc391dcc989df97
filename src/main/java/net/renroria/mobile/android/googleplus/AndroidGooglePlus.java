/*
 * Connects the game to Google Play Games sign-in, leaderboards and achievements, and reports login
 * outcomes as events on an Otto bus. An initialize overload must run first: it stores the activity
 * and popup view and builds the sign-in client. signIn either resumes a cached account silently or
 * launches the interactive sign-in screen, whose result returns through onActivityResult. Both
 * paths end in onConnected, which builds the games clients and fetches the current player before
 * posting a success or failure event. Leaderboard and achievement calls do nothing until those
 * clients exist, and onDisconnected clears them again.
 */
package net.renroria.mobile.android.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.googleplus.events.GooglePlusLoginFailedEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusLoginSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;

public class AndroidGooglePlus implements GooglePlusInterface {

    /**
     * Request codes for opening the leaderboard and achievement screens; onActivityResult acts
     * only on RC_SIGN_IN, so results under these codes have no effect.
     */
    private static final int RC_LEADER_BOARD_INTENT_REQ = 100;
    private static final int RC_ACHIEVEMENT_INTENT_REQ = 101;
    /**
     * Shared detail text, both logged and sent in the failure event when the player lookup fails.
     */
    private static final String PLAYER_DATA_COULD_NOT_BE_RETRIEVED = "Player data couldn't be retrieved";

    /**
     * Set by initialize and used as the context for every client, for the UI-thread hop and for
     * starting screens, so initialize must run before any other public method.
     */
    private Activity activity;
    /**
     * Optional; when it is null, setViewForGamePopups does nothing.
     */
    private View viewForGamePopups;
    /**
     * Set only by the three-argument initialize, which stores it before the client is built,
     * because the options builder reads it.
     */
    private String backendClientId;
    private Bus eventBus;
    private Logger logger;
    private SessionLogger sessionLogger;

    /**
     * Null until onConnected builds them for the signed-in account, and null again after
     * onDisconnected; the feature methods check them before use.
     */
    private LeaderboardsClient leaderboardsClient;
    private AchievementsClient achievementsClient;
    private PlayersClient playersClient;
    /**
     * Built by initialize and reused by signIn, silentSignIn and signOut.
     */
    private GoogleSignInClient googleSignInClient;

    //Request code of the sign-in intent
    private static final int RC_SIGN_IN = 9001;

    /**
     * Dagger injects this constructor, which only stores collaborators; no Google call happens
     * until initialize.
     */
    @Inject
    public AndroidGooglePlus(Bus eventBus, Logger logger, SessionLogger sessionLogger) {
        this.eventBus = eventBus;
        this.logger = logger;
        this.sessionLogger = sessionLogger;
    }

    public void initialize(Activity activity, View viewForGamePopups) {
        logD("Google initialize()");
        this.activity = activity;
        this.viewForGamePopups = viewForGamePopups;

        // Options start from the default games sign-in and add the profile plus a server auth code
        // for backendClientId, so the account later carries the code that the success event
        // forwards.
        googleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(backendClientId)
                .requestProfile().build());
    }

    public void initialize(Activity activity, View viewForGamePopups, String backendClientId) {
        this.backendClientId = backendClientId;
        initialize(activity, viewForGamePopups);
    }

    /**
     * The host activity must forward its own onActivityResult here; only the result of the
     * interactive sign-in screen is handled.
     */
    public void onActivityResult(int requestCode, int responseCode, final Intent intent) {
        logD("onActivityResult requestCode: " + requestCode);
        logD("onActivityResult responseCode: " + responseCode);
        if (requestCode == RC_SIGN_IN) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {

                // getResult throws ApiException when sign-in failed or was cancelled, which sends
                // control to the catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // Popups are attached before the clients are built, as on the silent path.
                setViewForGamePopups(account);
                onConnected(account);

            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // Fallback text keeps the reason from being empty; for example, a null message
                // with status code 7 gives the reason "Unexpected error! - 7".
                if (message == null || message.isEmpty()) {
                    message = "Unexpected error!";
                }

                logE("Google Sign In, failure : " + message, apiException);

                // Clears clients left from an earlier session, so feature calls stay no-ops after
                // a failed sign-in.
                this.onDisconnected();

                sendLoginFailedEvent(message + " - " + apiException.getStatusCode());
            }
        }
    }

    private void sendLoginFailedEvent(String reason) {
        // The first constructor argument is true for every failure this class posts.
        GooglePlusLoginFailedEvent googlePlusLoginFailedEvent = new GooglePlusLoginFailedEvent(true, reason);
        eventBus.post(googlePlusLoginFailedEvent);
    }

    /**
     * Shared end point of both the interactive and the silent sign-in paths.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        logD("onConnected(): connected to Google APIs");

        logD("account.id : " + googleSignInAccount.getId());
        logD("account.displayName : " + googleSignInAccount.getDisplayName());
        logD("account.email : " + googleSignInAccount.getEmail());
        // Logs only whether an auth code exists, never the code itself.
        logD("account.serverAuthCode : " + (googleSignInAccount.getServerAuthCode() != null ? "<present>" : null));
        logD("account.photoUrl : " + googleSignInAccount.getPhotoUrl());


        // Clients are bound to this account and replaced on each sign-in.
        achievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
        playersClient = Games.getPlayersClient(activity, googleSignInAccount);

        // Asynchronous: the success or failure event is posted only when the player lookup
        // completes, not when sign-in finishes.
        playersClient.getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        onPlayerDataRetrieved(task, googleSignInAccount);
                    }
                });
    }

    private void onPlayerDataRetrieved(Task<Player> task, GoogleSignInAccount account) {
        // The success event carries the player id, the display name and both image URIs as strings
        // (null when absent), plus the account's server auth code.
        if (task.isSuccessful()) {
            Player player = task.getResult();
            Uri iconImageUri = player.getIconImageUri();
            Uri hiResImageUri = player.getHiResImageUri();

            logD("Google PlayerId : " + player.getPlayerId());
            logD("Google HiResImageUri : " + hiResImageUri);
            logD("Google IconImageUri : " + iconImageUri);
            logD("Google DisplayName : " + player.getDisplayName());
            GooglePlusLoginSuccessEvent googlePlusLoginSuccessEvent =
                    new GooglePlusLoginSuccessEvent(
                            player.getPlayerId(),
                            player.getDisplayName(),
                            iconImageUri == null ? null : iconImageUri.toString(),
                            hiResImageUri == null ? null : hiResImageUri.toString());

            googlePlusLoginSuccessEvent.setAuthCode(account.getServerAuthCode());

            eventBus.post(googlePlusLoginSuccessEvent);
        } else {
            // For example, a failure that is not an ApiException produces the reason "Status code
            // : 0, details : Player data couldn't be retrieved".
            Exception exception = task.getException();
            handleException(exception, PLAYER_DATA_COULD_NOT_BE_RETRIEVED);
            sendLoginFailedEvent(getErrorMessage(exception, PLAYER_DATA_COULD_NOT_BE_RETRIEVED));
        }
    }

    private void onDisconnected() {
        logD("Google Sign In, onDisconnected()");
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;
    }

    private void handleException(Exception exception, String details) {
        logD("Google Sign In, handleException()");
        logE(getErrorMessage(exception, details), exception);
    }

    /**
     * Status stays 0 unless the exception is an ApiException; an ApiException with status 4 yields
     * "Status code : 4, details : " followed by the details.
     */
    private String getErrorMessage(Exception exception, String details) {
        int status = 0;

        if (exception != null && exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            status = apiException.getStatusCode();
        }

        return "Status code : " + status + ", details : " + details;
    }

    /**
     * Reached from signIn only when a cached account exists; the listener is registered with the
     * activity, so the callback is dropped if the activity stops.
     */
    private void silentSignIn() {
        logD("Google Sign In, silentSignIn()");
        googleSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    logD("signInSilently(): success");
                    GoogleSignInAccount account = task.getResult();

                    setViewForGamePopups(account);

                    onConnected(account);
                } else {
                    logE("signInSilently(): failure", task.getException());
                    // Signing out clears the cached account, so isSignedIn turns false and the
                    // next signIn shows the interactive screen instead of retrying silently.
                    signOut();
                    sendLoginFailedEvent(getErrorMessage(task.getException(), "Silent sign in failure"));
                }
            }
        });
    }

    /**
     * Popups from the games service are drawn over this view.
     */
    private void setViewForGamePopups(GoogleSignInAccount account) {
        if (viewForGamePopups != null) {
            GamesClient gamesClient = Games.getGamesClient(activity, account);
            gamesClient.setViewForPopups(viewForGamePopups);
        }
    }

    /**
     * Checks only the cached account; that can be true before onConnected has built the clients
     * this session, which is why the feature methods also check the clients.
     */
    @Override
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    @Override
    public void signIn() {
        logD("Google signIn()");
        // Posted to the UI thread because it starts an activity, which lets callers invoke it from
        // another thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (isSignedIn()) {
                    silentSignIn();
                } else {
                    // The result comes back through onActivityResult under RC_SIGN_IN.
                    activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
                }
            }
        });
    }

    @Override
    public void signOut() {
        logD("Google signOut()");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (isSignedIn()) {
                    try {
                        // Clients are cleared only when the sign-out task succeeds; a failed task
                        // is just logged.
                        googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                boolean successful = task.isSuccessful();
                                logD("signOut(): " + (successful ? "success" : "failed"));

                                if (successful) {
                                    onDisconnected();
                                }
                            }
                        });
                    } catch (Exception exception) {
                        // Exceptions thrown while starting sign-out are logged here instead of
                        // reaching the UI thread.
                        logE("Error occured during Google sign out", exception);
                    }
                } else {
                    logD("signOut() called, but was not signed in!");
                }
            }
        });
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
        logD("Google, showLeaderboard()");
        // Both checks are needed because a cached account can exist before onConnected has built
        // the client; this opens the screen listing all leaderboards.
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_LEADER_BOARD_INTENT_REQ);
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    handleException(exception, "Leaderboard couldn't be opened!");
                }
            });
        }
    }

    @Override
    public void submitScore(String leaderboardId, int score) {
        logD("Google submitScore() : " + leaderboardId + ", : " + score);
        if (isSignedIn() && leaderboardsClient != null) {
            // No completion result is observed; the score is dropped when the game is not
            // connected.
            leaderboardsClient.submitScore(leaderboardId, score);
        }
    }

    @Override
    public void unlockAchievement(String achievementId) {
        logD("Google unlockAchievement() : " + achievementId);
        if (isSignedIn() && achievementsClient != null) {
            // Dropped, like the other feature calls, when the client has not been built.
            achievementsClient.unlock(achievementId);
        }
    }

    @Override
    public void showAchievements() {
        logD("Google showAchievements()");
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, RC_ACHIEVEMENT_INTENT_REQ);
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    handleException(exception, "Achievement's couldn't be open!");
                }
            });
        }
    }

    @Override
    public void incrementAchievement(String achievementId, int numberOfAchievement) {
        logD("Google incrementAchievement() : " + achievementId);
        if (isSignedIn() && achievementsClient != null) {
            // Advances the achievement by numberOfAchievement steps.
            achievementsClient.increment(achievementId, numberOfAchievement);
        }
    }

    @Override
    public String getMyProfilePictureUrl(int width, int height) {
        // Returns the account photo URL, or "" when the user is not signed in or has no photo.
        if (isSignedIn()) {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (signInAccount.getPhotoUrl() != null) {
                return signInAccount.getPhotoUrl().toString();
            }
        }

        return "";
    }

    /**
     * Each message goes to both the logger and the session log, so the session log holds the full
     * sign-in trace.
     */
    private void logD(String message) {
        logger.d(message);
        sessionLogger.append(message);
    }

    private void logE(String message, Exception e) {
        logger.e(message, e);
        sessionLogger.append(message);
    }
}
