/*
 * Receives push broadcasts and decides who shows them. If a bundle's custom JSON holds an
 * ONE_SIGNAL_ADDITIONAL_DATA_KEY object containing ONE_SIGNAL_KEY, this receiver does not display
 * it and only sets RESULT_OK. All other bundles go to displayNotification. There they are handed
 * to NotificationExtenderService when it produces an intent, or shown directly through
 * NotificationDisplayHelper otherwise.
 */
package net.renroria.mobile.android.notification.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import net.renroria.mobile.android.notification.NotificationExtenderService;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

import org.json.JSONObject;

public class PushNotificationBroadcastReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();

    private static final String CUSTOM_KEY = "custom";
    private static final String ONE_SIGNAL_ADDITIONAL_DATA_KEY = "a";
    private static final String ONE_SIGNAL_KEY = "onesignal";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        // A broadcast without extras carries nothing to display, so it is ignored.
        if (bundle == null) {
            return;
        }

        // Logs each extra with its value's runtime class, or "null".
        logBundle(bundle);
        if (isNotificationCustom(bundle)) {
            Log.d(TAG, "Bundle contains custom data. Not executing default logic.");
            setResultCode(Activity.RESULT_OK);
            return;
        }

        displayNotification(context, intent);
        Log.d(TAG, "Bundle does not contain custom data. Execute default logic and cancel broadcast.");
    }

    private void logBundle(Bundle bundle) {
        for (String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            Log.d(TAG, String.format("notification bundle : %s %s (%s)", key, value, value == null ? "null" : value.getClass().getName()));
        }
    }

    /**
     * Returns true if the notification bundle carries OneSignal custom data.
     *
     * @param bundle notification bundle
     * @return true, if notification contains custom data
     */
    private boolean isNotificationCustom(Bundle bundle) {
        // Returns true only when CUSTOM_KEY holds JSON whose ONE_SIGNAL_ADDITIONAL_DATA_KEY object
        // contains ONE_SIGNAL_KEY. A missing key at either level returns false.
        if (bundle.containsKey(CUSTOM_KEY)) {
            try {
                JSONObject customJson = new JSONObject(bundle.getString(CUSTOM_KEY));
                if (customJson.has(ONE_SIGNAL_ADDITIONAL_DATA_KEY)) {
                    return customJson.getJSONObject(ONE_SIGNAL_ADDITIONAL_DATA_KEY).has(ONE_SIGNAL_KEY);
                }
            } catch (Exception ex) {
                // Parse errors, such as a CUSTOM_KEY value that is not a JSON string or a
                // non-object under ONE_SIGNAL_ADDITIONAL_DATA_KEY, fall through to false, so the
                // notification is still displayed.
                Log.e(TAG, "Failed to parse notification bundle", ex);
            }
        }
        return false;
    }

    private void displayNotification(Context context, Intent intent) {
        final Intent extenderServiceIntent = NotificationExtenderService.createIntent(context, intent.getExtras());
        // A null intent means the extender service will not take this bundle, so the helper shows
        // the notification directly.
        if (extenderServiceIntent == null) {

            try {
                NotificationDisplayHelper.displayNotification(context, intent);
            } catch (Exception ex) {
                Log.e(TAG, "Failed to display notification", ex);
            }

            return;
        }

        // From API 26, starting background services is restricted, so the work goes through
        // enqueueWork; older versions use a wakeful service that holds a wake lock while it runs.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationExtenderService.enqueueWork(context, extenderServiceIntent);
        } else {
            startWakefulService(context, extenderServiceIntent);
        }
    }
}
