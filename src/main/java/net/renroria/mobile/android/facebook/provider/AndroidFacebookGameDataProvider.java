/*
 * Reads a user's game score and achievements from the Graph API, each behind its own constructor
 * flag. When a flag is off, the public method returns the shared empty response with no network
 * call. Otherwise a private helper issues a blocking GET on "<userId>/scores" or
 * "<userId>/achievements" and maps the "data" array into a response. Graph errors and parsing
 * exceptions both come back as failed responses rather than being thrown.
 */
package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;
import net.renroria.mobile.android.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidFacebookGameDataProvider implements FacebookGameDataProviderInterface {

    private final Logger logger;
    /**
     * Fixed at construction; when false, getAchievements never touches the network.
     */
    private final boolean achievementsEnabled;
    private final boolean scoresEnabled;

    public AndroidFacebookGameDataProvider(Logger logger, boolean achievementsEnabled, boolean scoresEnabled) {
        this.logger = logger;
        this.achievementsEnabled = achievementsEnabled;
        this.scoresEnabled = scoresEnabled;
    }

    @Override
    public ScoreResponse getScore(AccessToken fbSession, String facebookUserId) {
        if (scoresEnabled) {
            return getScoreForUser(fbSession, facebookUserId);
        } else {
            logger.d("Scores disabled!");
            return ScoreResponse.empty();
        }
    }

    private ScoreResponse getScoreForUser(AccessToken fbSession, String facebookUserId) {
        // The path is built by plain concatenation, so a user id of "12345" gives "12345/scores".
        // Null parameters leave the request with no extra query fields.
        final GraphRequest request = new GraphRequest(fbSession, facebookUserId + "/scores", null, HttpMethod.GET);
        final GraphResponse graphResponse = request.executeAndWait();
        logger.d("score graph response : " + graphResponse.getJSONObject());
        if (graphResponse.getError() != null) {
            return ScoreResponse.fail(graphResponse.getError());
        } else {
            try {
                JSONArray scores = graphResponse.getJSONObject().getJSONArray("data");
                // Only the first array entry is used. An empty array returns the shared empty
                // response, which reports success with a score of 0.
                if (scores.length() > 0) {
                    JSONObject score = scores.getJSONObject(0);
                    // getInt throws JSONException when "score" is absent or not numeric, which
                    // lands in the catch below.
                    int userScore = score.getInt("score");
                    logger.d("Score : " + userScore);
                    return ScoreResponse.success(userScore);
                } else {
                    return ScoreResponse.empty();
                }
            } catch (Exception e) {
                return ScoreResponse.fail(e);
            }
        }
    }

    @Override
    public AchievementsResponse getAchievements(AccessToken fbSession, String facebookUserId) {
        if (achievementsEnabled) {
            return getAchievementsForUser(fbSession, facebookUserId);
        } else {
            logger.d("Achievements disabled!");
            return AchievementsResponse.empty();
        }
    }

    private AchievementsResponse getAchievementsForUser(AccessToken fbSession, String facebookUserId) {
        final GraphRequest request = new GraphRequest(fbSession, facebookUserId + "/achievements", null, HttpMethod.GET);
        final GraphResponse graphResponse = request.executeAndWait();
        logger.d("achievements graph response : " + graphResponse.getJSONObject());
        if (graphResponse.getError() != null) {
            // Passes the error's exception rather than the FacebookRequestError itself, so
            // getError() on this response stays null.
            return AchievementsResponse.fail(graphResponse.getError().getException());
        } else {
            try {
                JSONArray achievements = graphResponse.getJSONObject().getJSONArray("data");
                List<AchievementModel> fetchedAchievementModels = new ArrayList<AchievementModel>();
                for (int i = 0; i < achievements.length(); i++) {
                    // Each entry must nest the achievement as entry.data.achievement. An entry
                    // lacking either level throws, and the whole call fails, dropping achievements
                    // already parsed.
                    JSONObject achievement = achievements.getJSONObject(i).getJSONObject("data").getJSONObject("achievement");
                    AchievementModel achievementModel = new AchievementModel();
                    // title, url and id are all read with getString, so a missing key throws and
                    // fails the whole response.
                    achievementModel.setTitle(achievement.getString("title"));
                    achievementModel.setUrl(achievement.getString("url"));
                    achievementModel.setID(achievement.getString("id"));
                    logger.d("Achievement model : " + achievementModel);
                    fetchedAchievementModels.add(achievementModel);
                }
                return AchievementsResponse.success(fetchedAchievementModels);
            } catch (Exception e) {
                return AchievementsResponse.fail(e);
            }
        }
    }
}
