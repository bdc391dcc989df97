/*
 * Forwards Unity's calls to LiveNotificationService, passing UnityPlayer.currentActivity as the
 * context; calls that need a context return false or do nothing while no activity is current.
 */
package net.renroria.OkeyPlus.livenotification;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Unity-called entry point for live notification operations.
 * Delegates to LiveNotificationService for actual implementation.
 */
public class LiveNotificationManager {

    /**
     * Depends only on the device API level, so it needs no activity.
     */
    public boolean isSupported() {
        return LiveNotificationService.isSupported();
    }

    public boolean isPermissionGranted() {
        Activity activity = UnityPlayer.currentActivity;
        // Reports false without an activity even if permission was granted.
        if (activity == null) return false;
        return LiveNotificationService.isPermissionGranted(activity);
    }

    public void requestPermission(String gameObjectName, String callbackMethod) {
        Activity activity = UnityPlayer.currentActivity;
        // With no current activity the request is dropped and Unity's callback is never invoked.
        if (activity == null) return;
        LiveNotificationService.requestPermission(activity, gameObjectName, callbackMethod);
    }

    public void startNotification(String configJson) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) return;
        LiveNotificationService.startNotification(activity, configJson);
    }

    public void endNotification(String activityType) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) return;
        LiveNotificationService.endNotification(activity, activityType);
    }

    public void endAllNotifications() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) return;
        LiveNotificationService.endAllNotifications(activity);
    }

    /**
     * Reads the service's tracked types, so it answers even while no activity is current.
     */
    public boolean isNotificationActive(String activityType) {
        return LiveNotificationService.isNotificationActive(activityType);
    }
}
