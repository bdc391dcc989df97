/*
 * Tracks which activity types have a live notification, holding a map from activity type to parsed
 * config under one lock and delegating posting and stopping to LiveNotificationForegroundService.
 * Start, end and dismiss paths all update that map, so isNotificationActive reflects only those
 * calls. Permission handling is split in two: requestPermission stores one pending Unity callback
 * and asks the system, and the result must then reach onRequestPermissionsResult with the same
 * request code to answer that callback.
 */
package net.renroria.OkeyPlus.livenotification;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import net.renroria.OkeyPlus.livenotification.models.LiveNotificationConfig;

/**
 * Static service managing concurrent live notification lifecycles for multiple activity types.
 * Active configs are guarded by a lock.
 */
public final class LiveNotificationService {

    private LiveNotificationService() {}

    private static final String TAG = "LiveNotificationService";
    /**
     * Marks this class's permission request; results carrying another code are ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 10101;

    private static final Object lock = new Object();
    private static final HashMap<String, LiveNotificationConfig> activeConfigs = new HashMap<>();
    /**
     * Only one pending callback is held, outside the lock; a second request before the result
     * overwrites it, so only the latest caller hears back.
     */
    private static String pendingPermissionCallbackObject = null;
    private static String pendingPermissionCallbackMethod = null;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPermissionGranted(Context context) {
        // Below API 33 notifications need no runtime grant, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        return context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String gameObjectName, String callbackMethod) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Stored before asking because the result arrives later, through
                // onRequestPermissionsResult.
                pendingPermissionCallbackObject = gameObjectName;
                pendingPermissionCallbackMethod = callbackMethod;
                ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                    PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // Already granted or not needed (pre-API 33)
        UnityPlayer.UnitySendMessage(gameObjectName, callbackMethod, "true");
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;

        // An empty result array, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // Cleared before sending so a later result cannot reuse a stale callback.
        String callbackObject = pendingPermissionCallbackObject;
        String callbackMethod = pendingPermissionCallbackMethod;
        pendingPermissionCallbackObject = null;
        pendingPermissionCallbackMethod = null;

        if (callbackObject != null && callbackMethod != null) {
            UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, String.valueOf(granted));
        }
    }

    /**
     * Starts a live notification from the given JSON config.
     * If the same activityType already has an active notification, it will be replaced.
     */
    public static void startNotification(Context context, String configJson) {
        try {
            // A parse failure thrown here is caught below and leaves the map unchanged.
            LiveNotificationConfig config = LiveNotificationConfig.fromJson(configJson);
            String activityType = config.getActivityType();

            synchronized (lock) {
                if (activeConfigs.containsKey(activityType)) {
                    Log.d(TAG, "Replacing existing notification for activityType=" + activityType);
                }

                // Started before the map is updated: if it throws, the put is skipped and the
                // catch logs, so no type is tracked without a started request; the put replaces
                // any older config for this type.
                LiveNotificationForegroundService.startNotification(context, activityType, configJson);
                activeConfigs.put(activityType, config);
                Log.d(TAG, "Started notification: activityType=" + activityType);
            }
        } catch (Exception e) {
            Log.e(TAG, "startNotification failed: " + e.getMessage(), e);
        }
    }

    public static void endNotification(Context context, String activityType) {
        synchronized (lock) {
            LiveNotificationConfig config = activeConfigs.get(activityType);
            // An untracked type only logs; the foreground service is not asked to stop anything.
            if (config == null) {
                Log.w(TAG, "endNotification: no active notification for type=" + activityType);
                return;
            }

            try {
                LiveNotificationForegroundService.stopNotification(context, activityType);
            } catch (Exception e) {
                Log.w(TAG, "endNotification: failed to stop: " + e.getMessage());
            }

            // Removed even when stopping failed, so the type reads inactive either way.
            activeConfigs.remove(activityType);
            Log.d(TAG, "Ended notification: activityType=" + activityType);
        }
    }

    public static void endAllNotifications(Context context) {
        synchronized (lock) {
            try {
                LiveNotificationForegroundService.stopAllNotifications(context);
            } catch (Exception e) {
                Log.w(TAG, "endAllNotifications: failed: " + e.getMessage());
            }

            // Cleared even when stopping failed.
            activeConfigs.clear();
            Log.d(TAG, "All notifications ended");
        }
    }

    public static boolean isNotificationActive(String activityType) {
        synchronized (lock) {
            return activeConfigs.containsKey(activityType);
        }
    }

    /**
     * Called when the user dismisses or taps a notification.
     * Removes the config from the active map.
     */
    public static void onNotificationDismissed(String activityType) {
        synchronized (lock) {
            // Removing an absent key does nothing, so the dismiss and tap paths may both call
            // this.
            activeConfigs.remove(activityType);
            Log.d(TAG, "onNotificationDismissed: removed config for type=" + activityType);
        }
    }
}
