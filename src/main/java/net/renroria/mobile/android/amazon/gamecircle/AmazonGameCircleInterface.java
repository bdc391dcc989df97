package net.renroria.mobile.android.amazon.gamecircle;

public interface AmazonGameCircleInterface {

    /**
     * Start the game circle service.
     */
    void startService();

    /**
     * Restart service from onResume method.
     */
    void onResume();

    /**
     * Call release from onPause method.
     */
    void onPause();

    /**
     * Show leaderboard overlay view.
     */
    void showLeaderboardView();

    /**
     * Submits a score to the given leaderboard. The Android implementation ignores the call until
     * the service is ready.
     */
    void submitScore(String leaderboardId, long score);
}
