/*
 * Drives rewarded video through OkeyPlusActivity's static calls the way the engine asks for it,
 * and reads back the ad lines the engine logged. A static switch, RewardedVideoAd.rewardOnShow,
 * decides whether a show grants the reward; rewardAgain sets it back after every test. The last
 * test covers AdmobMediatonDailyLimitChecker's per-user block, which is kept in a long preference
 * holding the time it was saved.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rewarded video through the activity's fronts, as the engine asks for it; the results reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends GameCase {

    @After
    public void rewardAgain() {
        // The switch is static, so leaving it off would change later tests.
        RewardedVideoAd.rewardOnShow = true;
    }

    @Test
    public void aWatchedVideoIsRewardedAndTheNextOneIsRequested() {
        // Nothing has been loaded before the first request.
        assertFalse(OkeyPlusActivity.canShowRewardedVideo());
        OkeyPlusActivity.requestRewardedVideo();
        game.frames(1);
        assertEquals(List.of("adLoaded"), Game.engineLines("ad"));
        assertTrue(OkeyPlusActivity.canShowRewardedVideo());

        OkeyPlusActivity.showRewardedVideo();
        game.frames(1);
        // A completed show is followed at once by a fresh load, so a video stays ready.
        assertEquals(List.of("adLoaded", "adShowCompleted", "adLoaded"), Game.engineLines("ad"));
        assertTrue(OkeyPlusActivity.canShowRewardedVideo());
    }

    @Test
    public void aVideoClosedBeforeItsRewardIsNotCompleted() {
        RewardedVideoAd.rewardOnShow = false;
        OkeyPlusActivity.requestRewardedVideo();
        game.frames(1);
        OkeyPlusActivity.showRewardedVideo();
        game.awaitEngine("adShowNotCompleted");
        // The reload after the show is logged before the not-completed result.
        assertEquals(List.of("adLoaded", "adLoaded", "adShowNotCompleted"), Game.engineLines("ad"));
    }

    @Test
    public void theDailyLimitHoldsForItsSecondsPerUser() {
        // With no user initialised the checker reports the limit as exceeded.
        assertTrue("no user yet", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
        AdmobMediatonDailyLimitChecker.initialize("42");
        assertFalse(AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
        // Blocks user 42 for 60 seconds; the block is per user and survives a new initialise.
        AdmobMediatonDailyLimitChecker.dailyLimitExceeded(60);
        AdmobMediatonDailyLimitChecker.initialize("43");
        assertFalse("another user", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
        AdmobMediatonDailyLimitChecker.initialize("42");
        assertTrue("kept over a restart", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());

        // Moving the saved time 61 seconds back, one past the 60-second block, lifts it; the key
        // is SavedTimeForVideoAds_ followed by the user id.
        OkeyPlusActivity.SetLongParam("SavedTimeForVideoAds_42", System.currentTimeMillis() - 61000);
        AdmobMediatonDailyLimitChecker.initialize("42");
        assertFalse("over", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
    }
}
