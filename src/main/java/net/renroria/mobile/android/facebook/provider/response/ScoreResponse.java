/*
 * Result of a score lookup, offering a success factory, two failure factories and a shared empty
 * instance.
 */
package net.renroria.mobile.android.facebook.provider.response;

import com.facebook.FacebookRequestError;

public class ScoreResponse extends AbstractFacebookResponse {
    /**
     * Defaults to 0, so failed and empty responses both report 0. An empty response reports
     * success, making it look like a real score of zero.
     */
    private int score;
    /**
     * Shared instance returned by every call to empty().
     */
    private static final ScoreResponse EMPTY_RESPONSE = new ScoreResponse();

    public static ScoreResponse success(int score) {
        ScoreResponse response = new ScoreResponse();
        response.score = score;
        return response;
    }

    public static ScoreResponse fail(FacebookRequestError error) {
        ScoreResponse response = new ScoreResponse();
        response.setError(error);
        return response;
    }

    public static ScoreResponse fail(Exception exception) {
        ScoreResponse response = new ScoreResponse();
        response.exception = exception;
        return response;
    }

    public static ScoreResponse empty() {
        return EMPTY_RESPONSE;
    }

    public int getScore() {
        return score;
    }
}
