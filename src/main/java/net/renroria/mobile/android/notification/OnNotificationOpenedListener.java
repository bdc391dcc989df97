package net.renroria.mobile.android.notification;

import net.renroria.mobile.android.notification.model.NotificationOpenedPayload;

public interface OnNotificationOpenedListener {

    /**
     * @param payload           what the opened notification carried
     * @param wasOnCreateIntent whether the game was started by opening it
     */
    void onNotificationOpened(NotificationOpenedPayload payload, boolean wasOnCreateIntent);
}
