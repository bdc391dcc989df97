/*
 * Implements every NotificationInterface method as an empty body, so code written against the
 * interface runs with no display, cancel, badge, listener or network effect. The constructor
 * stores a logger, and no method reads it.
 */
package net.renroria.mobile.android.notification;

import java.util.Map;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.model.NotificationPhpCallObject;

public class DesktopNotification implements NotificationInterface {

    private Logger logger;

    public DesktopNotification(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setOnNotificationOpenedListener(OnNotificationOpenedListener onNotificationOpenedListener) {
    }

    @Override
    public void displayNotification(NotificationModel localNotificationModel, Map<String, String> extras) {
    }

    @Override
    public void cancelNotification(int id) {
    }

    @Override
    public void sendPHPCallForNotification(NotificationPhpCallObject notificationPhpCallObject) {
    }

    @Override
    public void setIconBadgeCount(int count) {
    }

    @Override
    public void resetIconBadgeCount() {
    }

}
