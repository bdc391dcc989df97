/*
 * Replaces OneSignal's default rendering with a custom red layout when a push carries a
 * customLayout value in its additional data. Returning true tells OneSignal that this service
 * displayed the notification itself. Returning false lets OneSignal show it as usual, which
 * happens when the key is absent or names an unknown layout.
 */
package net.renroria.OkeyPlus.util;

import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import net.renroria.OkeyPlus.R;

public class OneSignalNotificationExtender extends NotificationExtenderService {

    private static final String CUSTOM_LAYOUT = "customLayout";
    private static final String DARK_BACK = "dark";
    private static final String LIGHT_BACK = "light";

    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult receivedResult) {
        if (receivedResult.payload.additionalData != null
         && receivedResult.payload.additionalData.has(CUSTOM_LAYOUT)) {
            OverrideSettings overrideSettings = new OverrideSettings();

            try {
                final RemoteViews customNotification = createCustomLayout(
                        receivedResult.payload, this.getPackageName());
                // The title and body are written into the layout only when OneSignal builds the
                // notification, and setContent makes that layout the notification's content view.
                overrideSettings.extender = new NotificationCompat.Extender() {
                    @Override
                    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                        customNotification
                            .setTextViewText(R.id.push_title, receivedResult.payload.title);
                        customNotification
                            .setTextViewText(R.id.push_text, receivedResult.payload.body);
                        // undo setStyle from OneSignal's native notification rendering
                        // by setting null
                        builder.setStyle(null);

                        return builder.setContent(customNotification);
                    }
                };
            } catch (Exception e) {
                // A failed layout lookup falls back to OneSignal's own display instead of dropping
                // the notification.
                return false;
            }

            displayNotification(overrideSettings);
            return true;
        }

        return false;
    }

    private static RemoteViews createCustomLayout(OSNotificationPayload payload,
                                                  String packageName) throws Exception {
        // Only "dark" and "light" map to a layout. Any other value, such as "blue", throws, and
        // the caller then returns false.
        String layoutName = payload.additionalData.getString(CUSTOM_LAYOUT);
        if (DARK_BACK.equals(layoutName)) {
            return new RemoteViews(packageName, R.layout.dark_red_notification);
        }

        if (LIGHT_BACK.equals(layoutName)) {
            return new RemoteViews(packageName, R.layout.light_red_notification);
        }

        throw new Exception("No layout");
    }
}
