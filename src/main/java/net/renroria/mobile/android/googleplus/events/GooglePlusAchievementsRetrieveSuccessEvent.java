/*
 * Event carrying the achievements retrieved on success, keyed by String, as a Map handed in whole
 * at construction.
 */
package net.renroria.mobile.android.googleplus.events;

import com.google.android.gms.games.achievement.Achievement;

import java.util.Map;

public class GooglePlusAchievementsRetrieveSuccessEvent {
    /**
     * Held as given, with no copy or null check, so the getter returns that same map.
     */
    private Map<String, Achievement> achievementMap;

    public GooglePlusAchievementsRetrieveSuccessEvent(Map<String, Achievement> achievementMap) {
        this.achievementMap = achievementMap;
    }

    public Map<String, Achievement> getAchievementMap() {
        return achievementMap;
    }
}
