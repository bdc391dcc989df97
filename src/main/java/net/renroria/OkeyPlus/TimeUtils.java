/*
 * Hour-of-day helpers that use the default time zone to test whether a millisecond timestamp falls
 * in an hour window, which may wrap past midnight.
 */
package net.renroria.OkeyPlus;

import java.util.Calendar;

public class TimeUtils {
    public static int getHourOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The window includes the start hour and excludes the finish hour; for example, 22 to 6
     * accepts 23 and 5 but not 6, and equal hours accept nothing.
     */
    public static boolean isHourOfDayBetweenHours(long time, int startHour, int finishHour) {
        int hourOfDay = getHourOfDay(time);
        if (startHour < finishHour) {
            if (startHour <= hourOfDay && finishHour > hourOfDay) {
                return true;
            }
        } else if (startHour > finishHour) {
            // range wraps past midnight
            if (hourOfDay >= startHour ||
                    (0 <= hourOfDay && hourOfDay < finishHour)) {
                return true;
            }
        }
        return false;
    }
}
