/*
 * Shows a notification with the title and message carried by an alarm broadcast, but only when
 * LocalNotificationUtil says the time is proper; otherwise the broadcast is dropped.
 */
package net.renroria.OkeyPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;

import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

public class BasicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (LocalNotificationUtil.isTimeProperToShowNotification()) {
            try {
                String title = intent.getExtras().getString(BasicAlarm.TITLE);
                // Only the message is URL-decoded as UTF-8; the title is used as stored.
                String message = URLDecoder.decode(intent.getExtras().getString(BasicAlarm.MESSAGE), "UTF-8");
                NotificationModel notificationModel = new NotificationModel()
                        .title(title)
                        .message(message)
                        .ticketText(message)
                        .soundDefault(true)
                        .vibrate(true)
                        .priority(NotificationModel.Priority.PRIORITY_MAX)
                        .cancelOnResume(false);
                NotificationDisplayHelper.displayNotification(context, notificationModel);
            } catch (Exception e) {
                // Missing extras or a failing decode or display are logged rather than thrown, so
                // no notification appears.
                Log.e("BasicReceiver", "Failed to display notification", e);
            }
        }
    }
}
