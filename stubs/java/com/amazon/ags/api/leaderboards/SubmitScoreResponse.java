// Stand-in for Amazon GameCircle's leaderboards.SubmitScoreResponse (not served); called members only.
package com.amazon.ags.api.leaderboards;

/** Scores are always taken: no error. */
public class SubmitScoreResponse {

    public boolean isError() {
        return false;
    }

    public String getError() {
        return null;
    }
}
