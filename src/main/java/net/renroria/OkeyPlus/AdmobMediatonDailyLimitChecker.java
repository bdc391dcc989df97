/*
 * Keeps one daily-limit window in static fields, mirrored in persisted int and long parameters
 * keyed by the current user id. initialize loads the window for a user, dailyLimitExceeded starts
 * a new one, and isDailyLimitExceeded checks it and clears it from both memory and storage once it
 * has run out.
 */
package net.renroria.OkeyPlus;

/**
 * Remembers, per user, when a daily limit for video ads was reported and how long it lasts,
 * so that ads are not requested again until that time has passed.
 */
public class AdmobMediatonDailyLimitChecker {

    private static final String SAVED_TIME_FOR_VIDEO_ADS = "SavedTimeForVideoAds_";
    private static final String REMAINING_TIME_FOR_VIDEO_ADS = "RemainingTimeForVideoAds_";

    private static int remainingSeconds;
    private static long savedTimeForBeginningOfDailyLimit;

    private static String userId = "";

    public static void initialize(String userId) {
        AdmobMediatonDailyLimitChecker.userId = userId;
        remainingSeconds = OkeyPlusActivity.GetIntParam(REMAINING_TIME_FOR_VIDEO_ADS + AdmobMediatonDailyLimitChecker.userId, 0);
        savedTimeForBeginningOfDailyLimit = OkeyPlusActivity.GetLongParam(SAVED_TIME_FOR_VIDEO_ADS + AdmobMediatonDailyLimitChecker.userId, 0);
    }

    public static boolean isDailyLimitExceeded() {
        // Until initialize sets a non-empty user id, ads are always treated as limited.
        if (userId.isEmpty()) {
            return true;
        }
        if (savedTimeForBeginningOfDailyLimit != 0) { // limit exceeded detected
            int elapsedTimeSeconds = (int) ((System.currentTimeMillis() - savedTimeForBeginningOfDailyLimit) / 1000L);
            // Example: with remainingSeconds 3600 and 3601 seconds elapsed, the window is cleared
            // and false is returned; at exactly 3600 elapsed it still returns true.
            if (elapsedTimeSeconds > remainingSeconds) {
                OkeyPlusActivity.SetLongParam(SAVED_TIME_FOR_VIDEO_ADS + userId, 0);
                OkeyPlusActivity.SetIntParam(REMAINING_TIME_FOR_VIDEO_ADS + userId, 0);
                remainingSeconds = 0;
                savedTimeForBeginningOfDailyLimit = 0L;
                return false;
            }
            return true;
        }
        return false;
    }

    public static void dailyLimitExceeded(int remainingSeconds) {
        long currentTimeMillis = System.currentTimeMillis();
        // Persisted first and then cached, so the window survives a restart for the same user.
        OkeyPlusActivity.SetIntParam(REMAINING_TIME_FOR_VIDEO_ADS + userId, remainingSeconds);
        OkeyPlusActivity.SetLongParam(SAVED_TIME_FOR_VIDEO_ADS + userId, currentTimeMillis);
        AdmobMediatonDailyLimitChecker.remainingSeconds = remainingSeconds;
        AdmobMediatonDailyLimitChecker.savedTimeForBeginningOfDailyLimit = currentTimeMillis;
    }
}
