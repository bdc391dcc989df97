/*
 * Background worker that takes requests from LocalNotificationFacade one intent at a time and
 * either schedules or cancels an alarm that later broadcasts to LocalNotificationDisplayer.
 * onHandleIntent fetches the AlarmManager into the shared field am, then routes on the isCancel
 * extra to setOneTimeAlarm or cancelNotifications. Both build their pending intent for the same
 * displayer component with request code 0, so a cancel reaches whichever alarm was scheduled last.
 */
package net.renroria.peakapi.utils.localnotificaiton;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.renroria.peakapi.internal.PeakLog;

public class LocalNotificationService extends IntentService {
	/**
	 * Fetched lazily in onHandleIntent; setOneTimeAlarm and cancelNotifications rely on it already
	 * being set.
	 */
	AlarmManager am = null;
    public LocalNotificationService() {
        super("LocalNotificationService");
    } 

    @Override
    public void onHandleIntent(Intent intent) {
		try {
			if (am == null) {
				am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			}
			
			// An absent isCancel reads as false, so any request without the flag schedules an
			// alarm.
			boolean isCancel = intent.getExtras().getBoolean("isCancel");    		
			if(!isCancel){
				String theTargetClass = intent.getStringExtra("targetClass");
				String theTitle = intent.getStringExtra("title");
				String theMessage = intent.getStringExtra("message");
				boolean useVibration = intent.getBooleanExtra("useVibration", false);
				boolean useSound = intent.getBooleanExtra("useSound", false);
				// Delay in seconds; for example, 90 makes the alarm fire about one and a half
				// minutes from now.
				int time = intent.getIntExtra("delay", 0);
				int id = intent.getIntExtra("id", 1);
				
				setOneTimeAlarm(theTargetClass, id, theTitle, theMessage, time, useSound, useVibration);
			}else{
				cancelNotifications();
			}
		} catch (Exception e) {
			PeakLog.e("Peak-LocalNotificationH", "Can not handle local notification request",e);
		}
	}
    
	public boolean setOneTimeAlarm(String theTargetClass, int requestCode, String title, String message, int delay, boolean useSound, boolean useVibration){
		try {
			Calendar fireCalendar = Calendar.getInstance();
			fireCalendar.add(Calendar.SECOND, delay);
			
			PeakLog.d("Peak-LocalNotificationH", "Target date:"+fireCalendar.toString());
			
			Intent notificationIntent = new Intent(this, LocalNotificationDisplayer.class);
			notificationIntent.putExtra("theTargetClass", theTargetClass);
			notificationIntent.putExtra("title", title);
			notificationIntent.putExtra("message", message);
			notificationIntent.putExtra("useVibration", useVibration);
			notificationIntent.putExtra("useSound", useSound);
			notificationIntent.putExtra("id", requestCode);
			
			// Request code 0 with FLAG_CANCEL_CURRENT means each call replaces the previously
			// scheduled alarm. Only one notification is pending at a time, whatever its id.
			// Android 12 and later require a mutability flag.
			PendingIntent scheduledIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// RTC uses wall-clock time and does not wake a sleeping device, so the broadcast
			// arrives when the device next wakes.
			am.set(AlarmManager.RTC, fireCalendar.getTimeInMillis(), scheduledIntent);
			// onHandleIntent ignores this result; a failure surfaces only in the log.
			return true;
		} catch (Exception e) {
			PeakLog.e("Peak-LocalNotificationH", "Can not set local notification!",e);
			return false;
		}
	}
	
	public void cancelNotifications() {	
		Intent notificationIntent = new Intent(this, LocalNotificationDisplayer.class);        
        // Matches the scheduled alarm because extras are ignored when intents are compared, so the
        // same component and request code 0 are enough.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent2);
	}
}
