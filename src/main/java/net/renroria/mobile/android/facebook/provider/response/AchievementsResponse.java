/*
 * Result of an achievements lookup, built only through static factories. It holds either a success
 * list, a failure from a Graph error or exception, or the shared empty instance. The list defaults
 * to an immutable empty list, so getAchievements is non-null unless success is given null.
 */
package net.renroria.mobile.android.facebook.provider.response;

import com.facebook.FacebookRequestError;

import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.common.model.AchievementModel;

public class AchievementsResponse extends AbstractFacebookResponse {
    private List<AchievementModel> achievements = Collections.emptyList();
    /**
     * One shared instance with no exception, so empty() reports success with an empty list; the
     * same object is reused on every call.
     */
    private static final AchievementsResponse EMPTY_RESPONSE = new AchievementsResponse();

    public static AchievementsResponse success(List<AchievementModel> achivements) {
        AchievementsResponse response = new AchievementsResponse();
        // The list is stored as passed, not copied.
        response.achievements = achivements;
        return response;
    }

    public static AchievementsResponse fail(FacebookRequestError error) {
        AchievementsResponse response = new AchievementsResponse();
        response.setError(error);
        return response;
    }

    public static AchievementsResponse fail(Exception exception) {
        AchievementsResponse response = new AchievementsResponse();
        // exception is set directly, so getError() returns null for this response.
        response.exception = exception;
        return response;
    }

    public static AchievementsResponse empty() {
        return EMPTY_RESPONSE;
    }

    public List<AchievementModel> getAchievements() {
        return achievements;
    }
}
