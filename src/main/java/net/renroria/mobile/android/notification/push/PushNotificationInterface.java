/*
 * Contract for push registration backends: register answers through the listener, and
 * getLocalRegistrationId returns the stored ID without making a request.
 */
package net.renroria.mobile.android.notification.push;

public interface PushNotificationInterface {
    String NULL_SENDER_ID = "NULL_SENDER_ID";
    String EMPTY_REGISTRATION_ID = "";

    void register(String senderId, PushNotificationRegistrationListener listener, boolean useCache);

    String getLocalRegistrationId();
}
