/*
 * Read-only view of an opened notification: its id and its string payload. AndroidNotification
 * builds it from intent extras.
 */
package net.renroria.mobile.android.notification.model;

import java.util.Collections;
import java.util.Map;

public class NotificationOpenedPayload {

    private Map<String, String> payload = Collections.emptyMap();
    private String id;

    public NotificationOpenedPayload(String notificationId, Map<String, String> payload) {
        this.id = notificationId;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public String get(String key) {
        if (payload.containsKey(key)) {
            return payload.get(key);
        }
        return null;
    }

    @Override
    public String toString() {
        return "NotificationOpenedPayload{" +
                "id='" + id + '\'' +
                ", payload=" + payload +
                '}';
    }
}
