/*
 * Signs a player in through Amazon GameCircle and passes the local player's ID to a LoginCallback.
 * initialize must run first to supply the activity and logger. onResume starts the service while
 * the state is IDLE, and onPause releases the client and returns the state to IDLE. A login that
 * arrives before the service has answered parks its callback and sets RETURN_TO_CALLBACK. The
 * service's ready or not-ready handler then finishes that login. At most one callback is pending,
 * and it is cleared after each success or failure.
 */
package net.renroria.mobile.android.gpgs.login;

import android.app.Activity;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.player.RequestPlayerResponse;

import java.util.EnumSet;

import net.renroria.mobile.android.log.Logger;

public class GameCircleLoginAmazon implements GpgsLoginInterface {
    private static final String SUB_TAG = GameCircleLoginAmazon.class.getSimpleName() + " - ";

    enum State {
        IDLE, //Not yet started
        SERVICE_READY, //Service is initialized
        NO_SERVICE, //Service is not ready (Probably Amazon Games or Whispersync is not available)
        RETURN_TO_CALLBACK //An active callback exists and service is not initialized yet
    }

    private Activity activity;
    /**
     * Starts at IDLE, so the first onResume calls startService.
     */
    private State state = State.IDLE;
    private AmazonGamesClient agsClient;
    /**
     * The only feature requested from the service is Whispersync.
     */
    private EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Whispersync);

    /**
     * Non-null only while a login is outstanding; login rejects new requests while it is set.
     */
    private LoginCallback activeCallback;
    private Logger log;

    // ---------------------------------- GpgsLoginInterface ----------------------------------

    public void initialize(Activity activity, Logger logger) {
        this.activity = activity;
        this.log = logger;
    }

    public void startService() {
        logDebug("Starting service!");

        AmazonGamesClient.initialize(activity, new AmazonGamesCallback() {
            @Override
            public void onServiceReady(final AmazonGamesClient amazonGamesClient) {
                // Both service callbacks post to the UI thread, where login's runnable also runs,
                // so state and activeCallback are read and changed on that thread there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        agsClient = amazonGamesClient;
                        // Checked before any state change, because setting SERVICE_READY would
                        // erase the RETURN_TO_CALLBACK marker. SERVICE_READY must also be in place
                        // before retrievePlayerId, which otherwise fails the pending login.
                        if (isReturnToCallbackRequired()) {
                            logDebug("Returning to callback!");
                            setState(State.SERVICE_READY);
                            retrievePlayerId();
                        }
                        setState(State.SERVICE_READY);
                    }
                });
            }

            @Override
            public void onServiceNotReady(AmazonGamesStatus serviceNotReadyReason) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // NO_SERVICE is set before failing the waiting login. Later logins then
                        // see isInitialized as true and fail at once through retrievePlayerId
                        // instead of waiting again.
                        if (isReturnToCallbackRequired()) {
                            setState(State.NO_SERVICE);
                            onSignInFailed();
                        } else {
                            setState(State.NO_SERVICE);
                        }
                    }
                });
            }
        }, myGameFeatures);

    }

    @Override
    public void login(final LoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second request gets ErrorType.Other and leaves the pending callback untouched.
                if (activeCallback != null) {
                    callback.onError(LoginCallback.ErrorType.Other, "There is an active login request.");
                    return;
                }

                activeCallback = callback;

                // SERVICE_READY and NO_SERVICE both go straight to retrievePlayerId. Any other
                // state leaves the callback waiting for one of startService's handlers.
                if (isInitialized()) {
                    retrievePlayerId();
                } else {
                    setState(State.RETURN_TO_CALLBACK);
                }
            }
        });
    }

    // ---------------------------------- GAME CIRCLE ----------------------------------

    private void retrievePlayerId() {
        // Under NO_SERVICE the login fails immediately. Otherwise the player request completes
        // asynchronously in handleRequestPlayerResponse.
        if (isServiceReady()) {
            agsClient.getPlayerClient().getLocalPlayer().
                    setCallback(new AGResponseCallback<RequestPlayerResponse>() {
                        @Override
                        public void onComplete(RequestPlayerResponse result) {
                            handleRequestPlayerResponse(result);
                        }
                    });
        } else {
            onSignInFailed();
        }
    }

    private void handleRequestPlayerResponse(RequestPlayerResponse result) {
        // A response that arrives after the callback was cleared is dropped.
        if (activeCallback == null) {
            return;
        }

        if (result.isError()) {
            onSignInFailed();
        } else {
            onSignInSucceeded(result);
        }
    }

    private void onSignInFailed() {
        // The finally clears the callback even if the callback throws, so a later login is not
        // refused as "active".
        try {
            logDebug("onSignInFailed!");
            activeCallback.onError(LoginCallback.ErrorType.SignInFailed, "Sign in failed.");
        } finally {
            activeCallback = null;
        }
    }

    private void onSignInSucceeded(RequestPlayerResponse result) {
        try {
            logDebug("onSignInSucceeded!");
            activeCallback.onSuccess(result.getPlayer().getPlayerId());
        } finally {
            activeCallback = null;
        }
    }

    // ---------------------------------- HELPERS ----------------------------------

    private void setState(State state) {
        this.state = state;
        logDebug("State : " + state);
    }

    /**
     * True once the service has answered either way.
     */
    private boolean isInitialized() {
        return (state == State.SERVICE_READY || state == State.NO_SERVICE);
    }

    private boolean isServiceReady() {
        return (state == State.SERVICE_READY);
    }

    private boolean isReturnToCallbackRequired() {
        return (state == State.RETURN_TO_CALLBACK);
    }

    private boolean isReadyToStart() {
        return (state == State.IDLE);
    }

    // ---------------------------------- SERVICE LIFE-CYCLE ----------------------------------

    public void onResume() {
        logDebug("onResume");
        if (isReadyToStart()) {
            startService();
        }
    }

    /**
     * Acts only when a client was obtained. It returns the state to IDLE so the next onResume
     * starts the service again.
     */
    public void onPause() {
        logDebug("onPause");
        if (agsClient != null) {
            logDebug("releasing agsClient");
            AmazonGamesClient.release();
            setState(State.IDLE);
        }
    }

    private void logDebug(String msg) {
        log.d(SUB_TAG + msg);
    }
}
