package net.renroria.mobile.android.ztrack.time;

/**
 * Tracker clock in epoch seconds (session reset times and event timestamps are in seconds). The
 * system clock is used.
 */
public class TimeUtil {
    private TimeUtil() {
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
