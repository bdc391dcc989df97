package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;

/**
 * Fetches a user's game score and achievements. Implementations may block, so callers run it off
 * the main thread.
 */
public interface FacebookGameDataProviderInterface {

    ScoreResponse getScore(AccessToken fbSession, String facebookUserId);

    AchievementsResponse getAchievements(AccessToken fbSession, String facebookUserId);
}
