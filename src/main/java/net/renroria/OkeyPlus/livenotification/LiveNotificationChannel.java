/*
 * Registers the channel live notifications are posted to, at default importance; ensureChannel
 * rebuilds and submits it on every call.
 */
package net.renroria.OkeyPlus.livenotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Manages the notification channel for Live Activity-style notifications.
 */
public class LiveNotificationChannel {

    /**
     * Android stores user settings per channel ID; another ID means a separate channel.
     */
    public static final String CHANNEL_ID = "live_notification_channel_v3";
    private static final String CHANNEL_NAME = "Live Notifications";
    private static final String CHANNEL_DESCRIPTION = "Ongoing live game notifications";

    /**
     * Creates the notification channel.
     * Safe to call multiple times.
     */
    public static void ensureChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager)
            context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(CHANNEL_DESCRIPTION);

        // For an existing ID the system keeps the channel, updating only name and description, not
        // importance.
        notificationManager.createNotificationChannel(channel);
    }
}
