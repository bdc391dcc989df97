package net.renroria.OkeyPlus.livenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Receives user-swipe dismiss actions from Android notifications
 * and routes the dismiss event to the services and Unity.
 */
public class LiveNotificationDismissReceiver extends BroadcastReceiver {

    public static final String ACTION_DISMISSED = "net.renroria.OkeyPlus.livenotification.DISMISSED";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    private static final String TAG = "LiveNotifDismiss";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_DISMISSED.equals(intent.getAction())) return;

        // This ID is used as the activityType key in LiveNotificationService, so it must match the
        // type the notification was started with.
        String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
        if (notificationId == null || notificationId.isEmpty()) return;

        Log.d(TAG, "Notification dismissed: " + notificationId);

        // 1) Let the foreground service mark this notification as dismissed.
        LiveNotificationForegroundService.onNotificationDismissed(context, notificationId);

        // 2) Also clean up service-level state if still present.
        LiveNotificationService.onNotificationDismissed(notificationId);

        // 3) Inform Unity.
        try {
            // Catches Throwable because a native call can fail with an Error when Unity's runtime
            // isn't loaded; the native cleanup above has already run.
            UnityPlayer.UnitySendMessage(
                "LiveNotificationService",
                "OnNativeNotificationDismissed",
                notificationId
            );
        } catch (Throwable e) {
            Log.d(TAG, "UnitySendMessage skipped: " + e.getMessage());
        }
    }
}
