/*
 * Handles a tap on a live notification without showing any UI: it reads the extras, opens the app
 * with the deeplink or its launch intent, cancels the Android notification by integer id, clears
 * the tapped notification from both services' state, then finishes. Unlike the dismiss receiver,
 * it sends nothing to Unity.
 */
package net.renroria.OkeyPlus.livenotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity that handles notification taps.
 * - Opens the deeplink or launches the main activity.
 * - Cancels the notification and cleans up notification state.
 */
public class LiveNotificationTapActivity extends Activity {

    /**
     * Key names must match the extras put on the intent that launches this activity.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_ANDROID_NOTIF_ID = "android_notif_id";
    public static final String EXTRA_DEEPLINK = "deeplink";

    private static final String TAG = "LiveNotifTap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = getIntent();
        String notificationId = launchIntent.getStringExtra(EXTRA_NOTIFICATION_ID);
        // -1 means no id was supplied and skips the cancel step.
        int androidNotifId = launchIntent.getIntExtra(EXTRA_ANDROID_NOTIF_ID, -1);
        String deeplink = launchIntent.getStringExtra(EXTRA_DEEPLINK);

        // 1) Open deeplink or main activity
        if (deeplink != null && !deeplink.isEmpty()) {
            Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            Intent mainIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Targets the app's own launcher activity so the VIEW intent carries the URI there
            // instead of being resolved to another app; without a launch intent it stays implicit.
            if (mainIntent != null && mainIntent.getComponent() != null) {
                deeplinkIntent.setComponent(mainIntent.getComponent());
            }
            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(deeplinkIntent);
        } else {
            Intent mainIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (mainIntent != null) {
                // CLEAR_TOP with SINGLE_TOP reuses a running launcher activity and removes
                // activities above it, rather than stacking a second copy.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        }

        // 2) Cancel the notification
        if (androidNotifId != -1) {
            NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifManager != null) {
                notifManager.cancel(androidNotifId);
            }
        }

        // 3) Clean up notification state
        if (notificationId != null && !notificationId.isEmpty()) {
            LiveNotificationForegroundService.onNotificationDismissed(this, notificationId);
            LiveNotificationService.onNotificationDismissed(notificationId);
            Log.d(TAG, "Notification tapped and cleaned up: " + notificationId);
        }

        // Finishing right away keeps this pass-through activity off the back stack.
        finish();
    }
}
