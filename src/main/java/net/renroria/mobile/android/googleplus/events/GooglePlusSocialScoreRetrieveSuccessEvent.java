/*
 * Event for a successful social score retrieval, holding the player's score and rank as longs
 * fixed at construction.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusSocialScoreRetrieveSuccessEvent {
    private long score;
    private long rank;

    public GooglePlusSocialScoreRetrieveSuccessEvent(long score, long rank) {
        this.score = score;
        this.rank = rank;
    }

    public long getScore() {
        return score;
    }

    public long getRank() {
        return rank;
    }
}
