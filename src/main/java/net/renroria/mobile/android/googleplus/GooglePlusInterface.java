package net.renroria.mobile.android.googleplus;

/**
 * In the Android implementation, sign-in outcomes arrive as bus events rather than return values.
 */
public interface GooglePlusInterface {

    public boolean isSignedIn();

    /**
     * trigger this method to sign in to the Google account.
     */
    public void signIn();

    /**
     * trigger this method to disconnect from google plus account.
     */
    public void signOut();

    public void showLeaderboard(String data);

    public void submitScore(String leaderBoardId, int score);

    public void unlockAchievement(String achievementId);

    public void showAchievements();

    public void incrementAchievement(String achievementId, int numberOfAchievement);

    /**
     * Both implementations return "" rather than null when no picture is available.
     */
    public String getMyProfilePictureUrl(int width, int height);
}
