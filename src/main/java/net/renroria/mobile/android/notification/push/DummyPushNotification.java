/*
 * In-memory PushNotificationInterface that reports a fixed outcome synchronously. register calls
 * the listener with registrationId when success is true, and with a RuntimeException otherwise.
 * The setters change both values for later calls.
 */
package net.renroria.mobile.android.notification.push;

public class DummyPushNotification implements PushNotificationInterface {

    private String registrationId = "test-push-notification-registration-id";
    private boolean success = true;

    @Override
    public void register(String senderId, PushNotificationRegistrationListener listener, boolean useCache) {
        // A null listener is swapped for a no-op one, so the calls below need no null checks.
        if (listener == null) {
            listener = new PushNotificationRegistrationListener() {

                @Override
                public void onSuccess(String registrationId) {
                }

                @Override
                public void onFailed(java.lang.Throwable e) {
                }
            };
        }

        if (success) {
            listener.onSuccess(registrationId);
        } else {
            listener.onFailed(new RuntimeException("Test gcm registration failed."));
        }
    }

    @Override
    public String getLocalRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(final String registrationId) {
        this.registrationId = registrationId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
