/*
 * Receives the broadcast that LocalNotificationService schedules through the alarm manager and
 * turns its extras into a status-bar notification. It reads the title, message, sound and
 * vibration flags, an id and an activity class name, then posts a notification whose tap opens
 * that activity. Any failure, such as a null class name making Class.forName throw, is logged
 * instead of propagated.
 */
package net.renroria.peakapi.utils.localnotificaiton;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import net.renroria.peakapi.internal.PeakLog;

public class LocalNotificationDisplayer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			String theMessage = intent.getStringExtra("message");
			String theTitle = intent.getStringExtra("title");
			boolean useSound = intent.getBooleanExtra("useSound", false);
			boolean useVibration = intent.getBooleanExtra("useVibration", false);
			// Default 1 matches the service's default; the id serves as both the pending intent
			// request code and the notification id, so a new notification with the same id
			// replaces the shown one.
			int id = intent.getIntExtra("id", 1);
			String theTargetClass = intent.getStringExtra("theTargetClass");
			
			// Yields 0 when the package has no drawable named app_icon.
			int resId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
			
			// Intent to open activity when notification is touched
			Class targetClass = Class.forName(theTargetClass);
			Intent toLaunch = new Intent(context, targetClass);
			PendingIntent intentBack = PendingIntent.getActivity(context, id, toLaunch, PendingIntent.FLAG_IMMUTABLE);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);
			builder.setContentTitle(theTitle);
			builder.setContentText(theMessage);
			builder.setContentIntent(intentBack);
			builder.setSmallIcon(resId);
			if(useSound){
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),AudioManager.STREAM_SYSTEM);	
			}			
			if(useVibration){
				// The pattern waits 1000 ms, then vibrates for 1000 ms.
				builder.setVibrate(new long[] { 1000, 1000 });
			}
			// Green ARGB light, on for 3000 ms and off for 3000 ms.
			builder.setLights(0xFF00FF00, 3000, 3000);
			notificationManager.notify(id, builder.build());	
		} catch (Exception e) {
			PeakLog.e("Peak-LocalNotificationH", "Can not play local notification!",e );
		}
	}
}
