// Stand-in for Google Play services' games.AchievementsClient (not served); called members only.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    AchievementsClient() {
    }

    /** An intent no installed activity answers. */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public void unlock(String achievementId) {
    }

    public void increment(String achievementId, int numSteps) {
    }
}
