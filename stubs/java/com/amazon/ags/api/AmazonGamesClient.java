// Stand-in for Amazon GameCircle's AmazonGamesClient (not served); called members only.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.player.PlayerClient;

import java.util.EnumSet;

/**
 * A GameCircle service that is ready at once, on the calling thread, and reaches no server.
 */
public class AmazonGamesClient {

    private AmazonGamesClient() {
    }

    public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        callback.onServiceReady(new AmazonGamesClient());
    }

    public static void release() {
    }

    public void setPopUpLocation(PopUpLocation location) {
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return new LeaderboardsClient();
    }

    public PlayerClient getPlayerClient() {
        return new PlayerClient();
    }
}
