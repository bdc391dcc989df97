/*
 * No-op implementation that always reports signed out, ignores every call and returns an empty
 * picture URL, so callers can use the interface on platforms without Google Play services.
 */
package net.renroria.mobile.android.googleplus;

public class DesktopGooglePlus implements GooglePlusInterface {
    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void signIn() {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void showLeaderboard(String data) {
    }

    @Override
    public void submitScore(String leaderBoardId, int score) {
    }

    @Override
    public void unlockAchievement(String achievementId) {
    }

    @Override
    public void showAchievements() {
    }

    @Override
    public void incrementAchievement(String achievementId, int numberOfAchievement) {
    }

    @Override
    public String getMyProfilePictureUrl(int width, int height) {
        return "";
    }
}
