/*
 * Does nothing for every GameCircle call, so callers can use it where that service is absent
 * without any checks.
 */
package net.renroria.mobile.android.amazon.gamecircle;

public class DummyAmazonGameCircle implements AmazonGameCircleInterface {
    @Override
    public void startService() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void showLeaderboardView() {

    }

    @Override
    public void submitScore(String leaderboardId, long score) {

    }
}
