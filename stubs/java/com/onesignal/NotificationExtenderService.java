// Stand-in for the OneSignal 3.x SDK's NotificationExtenderService (not served); called members only.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

/**
 * Receives a push as intent extras ("title", "alert", and "custom" json whose "a" object is the
 * additional data), asks the subclass to process it, and posts it itself when the subclass
 * neither displays it nor claims it. displayNotification applies the extender set in the
 * OverrideSettings before posting.
 */
public abstract class NotificationExtenderService extends JobIntentService {

    private static final String CHANNEL_ID = "push_default";
    private static int nextNotificationId = 1;

    /**
     * Only the extender is kept; OneSignal's OverrideSettings also has androidNotificationId, so
     * ids here always come from a per-process counter starting at 1.
     */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private OSNotificationReceivedResult currentResult;
    private boolean displayed;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = extras.getString("title");
        payload.body = extras.getString("alert");
        try {
            String custom = extras.getString("custom");
            payload.additionalData = custom == null ? null : new JSONObject(custom).optJSONObject("a");
        } catch (Exception e) {
            payload.additionalData = null;
        }
        currentResult = new OSNotificationReceivedResult();
        currentResult.payload = payload;
        displayed = false;
        boolean handled = onNotificationProcessing(currentResult);
        if (!handled && !displayed) {
            displayNotification(new OverrideSettings());
        }
    }

    /**
     * This returns nothing, unlike OneSignal's, which returns an OSNotificationDisplayedResult.
     */
    protected void displayNotification(OverrideSettings overrideSettings) {
        displayed = true;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(currentResult.payload.title)
                .setContentText(currentResult.payload.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(currentResult.payload.body))
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder = overrideSettings.extender.extend(builder);
        }
        int id;
        synchronized (NotificationExtenderService.class) {
            id = nextNotificationId++;
        }
        manager.notify(id, builder.build());
    }
}
