/*
 * Callback told whether registering the device for push notifications succeeded.
 */
package net.renroria.mobile.android.notification.push;

public interface PushNotificationRegistrationListener {

    void onSuccess(String registrationId);

    void onFailed(Throwable e);
}
