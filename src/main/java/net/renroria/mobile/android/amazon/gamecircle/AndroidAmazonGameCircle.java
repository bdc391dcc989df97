/*
 * Wraps the Amazon GameCircle client for leaderboards. initialize stores the activity,
 * startService asks the SDK to connect, and the asynchronous ready callback fills in the shared
 * client and leaderboard client fields. Score submission and the overlay check isInService first
 * and do nothing until that callback has run. onPause releases the SDK and clears both clients, so
 * the next onResume must connect again. initialize has to come before startService, since the
 * stored activity is what the SDK is given.
 */
package net.renroria.mobile.android.amazon.gamecircle;

import android.app.Activity;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.EnumSet;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

public class AndroidAmazonGameCircle implements AmazonGameCircleInterface {

    private Logger log;
    private ApplicationBuildInterface buildInterface;
    private Activity activity;
    /**
     * Set only by onServiceReady and cleared by onPause; isInService uses its non-null state as
     * the sign that the service can be used.
     */
    private AmazonGamesClient agsClient;
    /**
     * Only the leaderboard feature is requested when connecting.
     */
    private EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Leaderboards);
    private LeaderboardsClient lbClient;

    @Inject
    public AndroidAmazonGameCircle(Logger log, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.buildInterface = buildInterface;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void startService() {
        log.d("Starting game circle service!");
        AmazonGamesCallback callback = new AmazonGamesCallback() {
            @Override
            public void onServiceReady(AmazonGamesClient amazonGamesClient) {
                // Runs later, once the SDK has connected; until then agsClient and lbClient stay
                // null and the public methods return early.
                agsClient = amazonGamesClient;
                agsClient.setPopUpLocation(PopUpLocation.TOP_CENTER);
                lbClient = agsClient.getLeaderboardsClient();
                log.d("Amazon Games Client is in service!");
            }

            @Override
            public void onServiceNotReady(AmazonGamesStatus amazonGamesStatus) {
                // On failure the fields are left untouched, so the component stays out of service
                // and the status is only logged.
                log.e("Amazon Games Client is not ready to use : " + amazonGamesStatus);
            }
        };
        AmazonGamesClient.initialize(activity, callback, myGameFeatures);
    }

    @Override
    public void onResume() {
        // Resuming reconnects from scratch because onPause released the client and cleared both
        // fields.
        startService();
    }

    @Override
    public void onPause() {

        // A pause before the ready callback has run skips release entirely.
        if (!isInService()) {
            return;
        }

        AmazonGamesClient.release();
        agsClient = null;
        lbClient = null;
    }

    @Override
    public void submitScore(final String leaderboardId, final long score) {

        if (!isInService()) {
            return;
        }

        // The score is sent without waiting; the response is only inspected in debug builds.
        AGResponseHandle<SubmitScoreResponse> handle = lbClient.submitScore(leaderboardId, score);
        if (buildInterface.isDebug()) {
            handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
                @Override
                public void onComplete(SubmitScoreResponse result) {
                    // Both the error and the whole response are logged at debug level, and no
                    // error reaches the caller.
                    if (result.isError()) {
                        log.d("Score couldn't submit : " + result.getError());
                        log.d("Score submit error : " + result);
                        return;
                    }

                    log.d("Score submitted! : " + score);
                }

            });
        }
    }

    @Override
    public void showLeaderboardView() {
        if (!isInService()) {
            return;
        }

        lbClient.showLeaderboardsOverlay();
    }

    private boolean isInService() {
        return agsClient != null;
    }
}
