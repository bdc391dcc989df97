package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

import net.renroria.OkeyPlus.util.TimerManagerUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rewarded video through IAdmob. Nothing in the program creates AdmobAndroid or listens to it, so the
 * test is its owner: it creates one on the running activity, as the activity would, and listens.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    private final Game game = new Game();
    private final List<String> heard = new ArrayList<>();
    private final IAdmob ad = new AdmobAndroid(game.activity, new AdRequest.Builder().build(), "rewarded-unit",
            game.activity.getLog(), new AdmobAndroid.AdmobListener() {
                public void adLoaded() {
                    heard.add("loaded");
                }

                public void adFailedToLoad(int errorStatus) {
                    heard.add("failed " + errorStatus);
                }

                public void adShowCompleted() {
                    heard.add("completed");
                }

                public void adShowNotCompleted() {
                    heard.add("not completed");
                }
            }, TimerManagerUpdater.timerManager);

    @After
    public void stop() {
        RewardedVideoAd.rewardOnShow = true;
        ad.onDestroy();
        game.stop();
    }

    @Test
    public void aWatchedVideoIsRewardedAndTheNextOneIsRequested() {
        assertFalse(ad.canShowAd());
        ad.requestAd();
        game.frames(1);
        assertEquals(List.of("loaded"), heard);
        assertTrue(ad.canShowAd());

        ad.showAd();
        game.frames(1);
        assertEquals(List.of("loaded", "completed", "loaded"), heard);
        assertTrue(ad.canShowAd());
    }

    @Test
    public void aVideoClosedBeforeItsRewardIsNotCompleted() throws Exception {
        RewardedVideoAd.rewardOnShow = false;
        ad.requestAd();
        game.frames(1);
        ad.showAd();
        game.until(() -> heard.contains("not completed"));
        assertEquals(List.of("loaded", "loaded", "not completed"), heard);
    }

    @Test
    public void theDailyLimitHoldsForItsSecondsPerUser() {
        assertTrue("no user yet", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
        AdmobMediatonDailyLimitChecker.initialize("42");
        assertFalse(AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
        AdmobMediatonDailyLimitChecker.dailyLimitExceeded(60);
        AdmobMediatonDailyLimitChecker.initialize("43");
        assertFalse("another user", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
        AdmobMediatonDailyLimitChecker.initialize("42");
        assertTrue("kept over a restart", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());

        OkeyPlusActivity.SetLongParam("SavedTimeForVideoAds_42", System.currentTimeMillis() - 61000);
        AdmobMediatonDailyLimitChecker.initialize("42");
        assertFalse("over", AdmobMediatonDailyLimitChecker.isDailyLimitExceeded());
    }
}
