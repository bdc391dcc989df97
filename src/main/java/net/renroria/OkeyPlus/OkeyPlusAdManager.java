/*
 * Limits interstitial ads to three per UTC-day window, keeping the count and the window start in
 * static fields mirrored into OkeyPlusActivity's stored parameters. initialize must run before the
 * show checks so the fields hold the persisted values. increaseAdShownCount records a show and
 * moves the window forward. Both show paths also require that no show has been recorded in this
 * process and that CCPAManager does not block.
 */
package net.renroria.OkeyPlus;

import android.util.Log;

import com.chartboost.sdk.Chartboost;

import java.util.Calendar;
import java.util.TimeZone;

public class OkeyPlusAdManager {

    /**
     * Shows are allowed while the count is 0, 1 or 2.
     */
    private static final int DAILY_LIMIT = 3;
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String THREE_TIMES_SHOWN_AD = "threeTimesShown";
    private static final String FIRST_AD_SHOWN_TIME = "firstAdShownTime";

    private static int shownCount;
    private static long firstShownTime;

    /**
     * Only increaseAdShownCount changes this, setting it false, so after one recorded show neither
     * show method displays again in this process.
     */
    private static boolean isNotShownAdBefore = true;

    public static String IDLE = "idle", OFFER = "offer";

    public static void initialize() {
        shownCount = OkeyPlusActivity.GetIntParam(THREE_TIMES_SHOWN_AD, 0);
        firstShownTime = OkeyPlusActivity.GetLongParam(FIRST_AD_SHOWN_TIME, 0L);
        // A stored start of 0 also passes this test, which just rewrites the zeros.
        if (System.currentTimeMillis() - firstShownTime > DAY_IN_MILLIS) {
            setShownCount(0);
            setFirstAdShownTime(0L);
        }
    }

    private static boolean isNotFirstSession() {
        return !OkeyPlusActivity.getInstance().getBuildInterface().isFirstSession();
    }

    private static void showInterstitialAdsWithConditions() {
        boolean shouldDisplayAd = isNotFirstSession() && isNotShownAdBefore &&
                PaymentUtil.isNotSevenDaysUser() && PaymentUtil.isNotThirtyDaysPaid() &&
                isNotReachThreeTimesShownAd() && !CCPAManager.shouldBlockForLaunch();

        if (shouldDisplayAd) {
            OkeyPlusActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showInterstitial(OkeyPlusAdManager.IDLE);
                }
            });
        } else {
            Log.d("OkeyPlusAdManager", "showInterstitialAds, not displaying ads for current user.");
        }
    }

    /**
     * Uses the same checks as showInterstitialAdsWithConditions without the PaymentUtil tests, and
     * shows under OFFER instead of IDLE.
     */
    private static void showInterstitialAds() {
        boolean shouldDisplayAd = isNotFirstSession() && isNotShownAdBefore &&
                isNotReachThreeTimesShownAd() && !CCPAManager.shouldBlockForLaunch();

        if (shouldDisplayAd) {
            OkeyPlusActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showInterstitial(OkeyPlusAdManager.OFFER);
                }
            });
        }
    }

    private static boolean isNotReachThreeTimesShownAd() {
        return shownCount < DAILY_LIMIT;
    }

    static void increaseAdShownCount() {
        isNotShownAdBefore = false;
        // The window start is UTC midnight of the current day, not the show time. For example, a
        // first show at 15:00 UTC sets the start to 00:00 UTC, so a show at 00:30 UTC the next day
        // is past 24 hours and restarts the count at 1.
        if (firstShownTime == 0L) {
            setFirstAdShownTime(getStartOfDayInMillis());
            setShownCount(1);
        } else if (System.currentTimeMillis() - firstShownTime > DAY_IN_MILLIS) {
            // The count restarts and a new window begins at UTC midnight of this show.
            setFirstAdShownTime(getStartOfDayInMillis());
            setShownCount(1);
        } else {
            setShownCount(shownCount + 1);
        }
    }

    private static void setFirstAdShownTime(long time) {
        firstShownTime = time;
        OkeyPlusActivity.SetLongParam(FIRST_AD_SHOWN_TIME, time);
    }

    private static void setShownCount(int count) {
        shownCount = count;
        OkeyPlusActivity.SetIntParam(THREE_TIMES_SHOWN_AD, count);
    }

    private static long getStartOfDayInMillis() {
        // Clearing the time fields of a UTC calendar gives the millisecond value of the current
        // date's midnight in UTC.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTimeInMillis();
    }

}
