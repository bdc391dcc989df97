// Stand-in for Amazon GameCircle's leaderboards.LeaderboardsClient (not served); called members only.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;

/** Scores are dropped; no overlay is shown. */
public class LeaderboardsClient {

    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
        return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
    }

    public void showLeaderboardsOverlay() {
    }
}
