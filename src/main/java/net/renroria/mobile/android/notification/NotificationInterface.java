/*
 * Notification contract implemented by AndroidNotification and DesktopNotification: show and
 * cancel notifications, set the opened listener, send the friends request, and set or clear the
 * icon badge.
 */
package net.renroria.mobile.android.notification;

import java.util.Map;

import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.model.NotificationPhpCallObject;

public interface NotificationInterface {

    void setOnNotificationOpenedListener(OnNotificationOpenedListener onNotificationOpenedListener);

    void displayNotification(NotificationModel localNotificationModel, Map<String, String> extras);

    void cancelNotification(int id);

    void sendPHPCallForNotification(NotificationPhpCallObject phpCallObject);

    void setIconBadgeCount(int count);

    void resetIconBadgeCount();
}
