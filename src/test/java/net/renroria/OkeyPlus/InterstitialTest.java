/*
 * Drives the interstitial ad paths and checks when they show. Each engine placement is called by
 * reflection, two frames run, and the stored daily count "threeTimesShown" is read back.
 * newProcess resets the per-process flag and reinitializes the ad manager, restart also replaces
 * the Game, and paymentInfo feeds the server answer that the idle placement's conditions read.
 * Tests share the static canDisplayAd flag, which the @After method sets back to true.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Interstitials. The Chartboost placements are private statics only the engine reaches (through JNI),
 * so the test calls them the same way, by name; a new process is a fresh "shown before" flag.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends GameCase {
    /**
     * One day in milliseconds; paymentInfo divides its products by 1000 to get second-based
     * timestamps, so 10 days becomes 864000 seconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Restarts the program: the second session on this device, a new process. */
    private void restart() throws Exception {
        // The old Game is stopped before its replacement is built, and newProcess then resets the
        // per-process ad state.
        game.stop();
        game = new Game();
        newProcess();
    }

    @After
    public void adsAllowed() {
        // One AdMob test turns this static off, so resetting it keeps later tests from running
        // with ads forbidden.
        OkeyPlusActivity.canDisplayAd = true;
    }

    /** The engine asks for a placement: "offer" or "idle"; returns the day's shown count after it. */
    private int engineShows(String placement) throws Exception {
        // "offer" maps to showInterstitialAds and any other name to
        // showInterstitialAdsWithConditions; both are static, so invoke gets a null receiver.
        Method method = OkeyPlusAdManager.class.getDeclaredMethod(
                placement.equals("offer") ? "showInterstitialAds" : "showInterstitialAdsWithConditions");
        method.setAccessible(true);
        method.invoke(null);
        game.frames(2);
        // The count is read after the frames have run, with 0 when nothing was stored.
        return OkeyPlusActivity.GetIntParam("threeTimesShown", 0);
    }

    private static void newProcess() throws Exception {
        Field shownBefore = OkeyPlusAdManager.class.getDeclaredField("isNotShownAdBefore");
        shownBefore.setAccessible(true);
        // Setting the static back to true makes the next request count as the first of a process;
        // initialize then reloads the manager.
        shownBefore.setBoolean(null, true);
        OkeyPlusAdManager.initialize();
    }

    /** The server's payment info for the user; waits until the program has read it. */
    private void paymentInfo(long paidDaysAgo, long createdDaysAgo) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // A negative paidDaysAgo means no purchase and is sent as 0; otherwise 31 days ago is now
        // minus 2678400 seconds.
        long paid = paidDaysAgo < 0 ? 0 : now - paidDaysAgo * DAY / 1000;
        Game.server.answer("/payment_info.php", 200,
                "{\"last_puchase_date\":" + paid + ",\"user_create_date\":" + (now - createdDaysAgo * DAY / 1000) + "}");
        PaymentUtil.startCheckPaidFlow("42");
        // Never paid, or paid more than 30 days ago; exactly 30 days still counts as paid within
        // thirty days.
        boolean notThirtyDaysPaid = paidDaysAgo < 0 || paidDaysAgo > 30;
        // The check reads the answer off the test thread, so this waits until all three flags
        // match; the assertion after it fails if the wait timed out.
        Game.await(() -> PaymentUtil.isPaid() == paid > 0 && PaymentUtil.isNotThirtyDaysPaid() == notThirtyDaysPaid
                && PaymentUtil.isNotSevenDaysUser() == createdDaysAgo > 7);
        assertEquals(notThirtyDaysPaid, PaymentUtil.isNotThirtyDaysPaid());
        newProcess();
    }

    @Test
    public void admobShowsALoadedAdOnlyWhenAllowed() throws Exception {
        // The helper's private static interstitial is read so the test can see whether showing
        // used up the loaded ad.
        InterstitialAd admob = (InterstitialAd) field(AdMobHelper.class, "interstitial");
        AdMobHelper.showInterstitialAds("lobby");
        game.frames(1);
        // Showing consumes the loaded ad, so isLoaded going false means it was shown; with
        // canDisplayAd false it stays loaded.
        assertFalse("loaded and shown", admob.isLoaded());
        OkeyPlusActivity.canDisplayAd = false;
        AdMobHelper.showInterstitialAds("lobby");
        game.frames(1);
        assertTrue("loaded, not shown", admob.isLoaded());
    }

    /**
     * get(null) works here only because the field read is static.
     */
    private static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void chartboostShowsOncePerProcessThreeADayAndNoneToAnOptedOutPlayerOrAFirstSession() throws Exception {
        newProcess();
        // The first session on a device shows nothing; the restart is the second session, which
        // starts the count at 1.
        assertEquals("a first session", 0, engineShows("offer"));
        restart();
        assertEquals(1, engineShows("offer"));
        assertEquals("once per process", 1, engineShows("offer"));
        newProcess();
        assertEquals(2, engineShows("offer"));
        newProcess();
        assertEquals(3, engineShows("offer"));
        newProcess();
        assertEquals("no fourth on the same day", 3, engineShows("offer"));

        // Moving the first show two days back makes the stored day stale, so the next process
        // counts from 1 again.
        OkeyPlusActivity.SetLongParam("firstAdShownTime", System.currentTimeMillis() - 2 * DAY);
        newProcess();
        assertEquals("a new day", 1, engineShows("offer"));

        // Saving OptedOut and restarting leaves the count at 1, which shows that no ad went to
        // this player.
        game.activity.ccpaCache.savePlayerStatus("1001", "OptedOut");
        restart();
        assertEquals("opted out at launch", 1, engineShows("offer"));
    }

    @Test
    public void idlePlacementNeedsAWeekOldUserWhoHasNotPaidForThirtyDays() throws Exception {
        // The restart moves past the first session, so only payment and account age can block the
        // idle placement.
        restart();
        paymentInfo(-1, 3);
        assertEquals("a new user", 0, engineShows("idle"));
        // Paid 10 days ago blocks it even for a 40-day-old user; at 31 days both conditions hold
        // and one ad is counted.
        paymentInfo(10, 40);
        assertEquals("paid ten days ago", 0, engineShows("idle"));
        paymentInfo(31, 40);
        assertEquals(1, engineShows("idle"));
    }
}
