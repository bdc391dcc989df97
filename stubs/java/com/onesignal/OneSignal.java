// Stand-in for the OneSignal 3.x SDK's OneSignal facade (not served); called members only.
package com.onesignal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Keeps only the opened-notification handler; settings and tags are logged under the tag
 * "OneSignal" and not kept, and the in-focus display option is ignored. The ids handed to
 * idsAvailable are made on this machine and delivered on the main thread.
 */
public final class OneSignal {

    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL { NONE, DEBUG }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String playerId = UUID.randomUUID().toString();
    private static NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        Log.d(TAG, "log level " + logCatLevel + ", visual " + visualLevel);
    }

    public static void init(Activity activity, String senderId, String appId, NotificationOpenedHandler handler) {
        openedHandler = handler;
        Log.d(TAG, "init app " + appId + " sender " + senderId);
    }

    /**
     * What the SDK does when the user taps one of its notifications: hands the opened notification,
     * as json, to the handler given to init.
     */
    public static void openNotification(JSONObject notification) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
        }
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(playerId, null);
            }
        });
    }

    public static void sendTag(String key, String value) {
        Log.d(TAG, "sendTag " + key + "=" + value);
    }

    public static void deleteTag(String key) {
        Log.d(TAG, "deleteTag " + key);
    }
}
