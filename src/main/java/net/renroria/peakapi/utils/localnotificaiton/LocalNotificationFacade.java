/*
 * Static entry points that pass local notification requests to LocalNotificationService by
 * starting it with an intent; the actual scheduling and cancelling happen in that service.
 * createLocalNotification packs the notification data into extras, and cancelNotifications sends
 * only an isCancel flag.
 */
package net.renroria.peakapi.utils.localnotificaiton;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.renroria.peakapi.internal.PeakLog;

public class LocalNotificationFacade {	
	public static final String TAG = "Peak-LocalNotificationH";
		
	public static boolean createLocalNotification(Context context, String theTargetClass, 
			int delay, String title, boolean sound, boolean vibration, String message, int id) {
		try {
			Calendar fireCalendar = Calendar.getInstance();
			fireCalendar.add(Calendar.HOUR, delay);
			
			Intent localNotificationService = new Intent(context, LocalNotificationService.class);
			// The service reads the key targetClass and renames it to theTargetClass when it
			// forwards the value to the displayer.
			localNotificationService.putExtra("targetClass", theTargetClass);
			localNotificationService.putExtra("title", title);
			localNotificationService.putExtra("message", message);
			localNotificationService.putExtra("useVibration", vibration);
			localNotificationService.putExtra("useSound", sound);
			// The service adds this delay as seconds to the current time when it sets the alarm.
			localNotificationService.putExtra("delay", delay);
			localNotificationService.putExtra("id", id);
			context.startService(localNotificationService);
			
			// True means only that the service was started, not that an alarm was set.
			return true;
		} catch (Exception e) {
			PeakLog.e(TAG,"Can not set local notification!",e);
			return false;
		}
	}

	public static void cancelNotifications(Context context) {
		try {
			Intent localNotificationService = new Intent(context, LocalNotificationService.class);
			localNotificationService.putExtra("isCancel", true);
			context.startService(localNotificationService);
		} catch (Exception e) {
			PeakLog.e(TAG,"Can not cancel all local notification!",e);
		}
	}
}
