package net.renroria.OkeyPlus;

public class LocalNotificationUtil {

	private static final int FINISH_HOUR = 8;
	private static final int START_HOUR = 22;

	/**
	 * Returns true only when the current hour lies outside START_HOUR to FINISH_HOUR.
	 */
	public static boolean isTimeProperToShowNotification() {
		
		//All new notifications will be not be shown between 22:00 and 08:00

		boolean result = TimeUtils.isHourOfDayBetweenHours(System
				.currentTimeMillis(), START_HOUR, FINISH_HOUR);
		if (result == true)
			return false;
		else
			return true;
	}

}
