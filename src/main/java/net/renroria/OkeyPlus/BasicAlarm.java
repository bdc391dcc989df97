/*
 * Schedules one-shot broadcast alarms that carry a title and message to BasicReceiver. initialize
 * must supply the Context before setAlarm is called.
 */
package net.renroria.OkeyPlus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BasicAlarm {
    public static final String TITLE = "TITLE";
    public static final String MESSAGE = "MESSAGE";
    private static final String BASIC_NOTIFICATION_ACTION = "net.renroria.OkeyPlus.BASIC_NOTIFICATION_ACTION";
    /**
     * Null until initialize; setAlarm depends on it.
     */
    private Context context;

    public void initialize(Context context) {
        this.context = context;
    }

    public void setAlarm(int idBasic, long notifySecondsBasic, String title, String message) {
        Log.d("Basic Notification", "setting alarm : " + notifySecondsBasic);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent pendingIntent = preparePendingIntent(idBasic, message, title);
            // Any alarm already set under the same id is cancelled first, so a call with zero or
            // negative seconds only clears it.
            alarmManager.cancel(pendingIntent);
            if (notifySecondsBasic > 0) {
                // The long multiplication gives milliseconds; for example 90 seconds fires 90000
                // ms after the current wall-clock time, waking the device if needed.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + notifySecondsBasic * 1000, pendingIntent);
            }
        }
    }

    private PendingIntent preparePendingIntent(int idBasic, String message, String title) {
        Intent intent = new Intent(context, BasicReceiver.class);
        intent.setAction(BASIC_NOTIFICATION_ACTION);
        intent.putExtra(TITLE, title);
        intent.putExtra(MESSAGE, message);
        // idBasic keeps alarms apart. FLAG_UPDATE_CURRENT puts the new extras on an existing
        // intent with the same id. Android 12 and later require a mutability flag.
        return PendingIntent.getBroadcast(context, idBasic, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
