/*
 * Serializable description of a notification: text, sound, vibration, images given as URLs or
 * resource names, extras, priority and optional visuals JSON. Every fluent method assigns one
 * public field and returns this, so calls chain. AndroidNotification sets extrasMap and then
 * passes the model to NotificationExtenderService.createIntent, which stores it as a serializable
 * extra.
 */
package net.renroria.mobile.android.notification.model;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class NotificationModel implements Serializable {
    public String id;
    public String title;
    public String subTitle;
    public String message;
    public String ticketText;
    public boolean vibrate;
    public String soundRes;
    public boolean cancelOnResume;
    public int unreadMessageCount;
    public String smallBackgroundUrl;
    public String largeBackgroundUrl;
    public Map<String, String> extrasMap;
    public String iconUrl;
    public String iconResourceName;
    public String extraImageUrl;
    public String extraImageResourceName;
    public String smallBackgroundResourceName;
    public String largeBackgroundResourceName;
    public boolean soundDefault;
    public Priority priority;
    public JSONObject visualsJson;

    /**
     * Priority is the only field given a value here; the others start null, false or 0.
     */
    public NotificationModel() {
        priority = Priority.PRIORITY_DEFAULT;
    }

    public NotificationModel id(String id) {
        this.id = id;
        return this;
    }

    public NotificationModel title(String title) {
        this.title = title;
        return this;
    }

    public NotificationModel subTitle(String message) {
        this.subTitle = message;
        return this;
    }

    public NotificationModel message(String message) {
        this.message = message;
        return this;
    }

    public NotificationModel ticketText(String ticketText) {
        this.ticketText = ticketText;
        return this;
    }

    public NotificationModel vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * The chained method is named sound but fills soundRes.
     */
    public NotificationModel sound(String soundRes) {
        this.soundRes = soundRes;
        return this;
    }

    public NotificationModel cancelOnResume(boolean cancelOnResume) {
        this.cancelOnResume = cancelOnResume;
        return this;
    }

    public NotificationModel unreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
        return this;
    }

    public NotificationModel smallBackgroundUrl(String smallBackgroundUrl) {
        this.smallBackgroundUrl = smallBackgroundUrl;
        return this;
    }

    public NotificationModel largeBackgroundUrl(String largeBackgroundUrl) {
        this.largeBackgroundUrl = largeBackgroundUrl;
        return this;
    }

    /**
     * Stores the caller's map reference as given, without copying it.
     */
    public NotificationModel extrasMap(Map<String, String> extrasMap) {
        this.extrasMap = extrasMap;
        return this;
    }

    public NotificationModel iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public NotificationModel iconResourceName(String iconResourceName) {
        this.iconResourceName = iconResourceName;
        return this;
    }

    public NotificationModel extraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
        return this;
    }

    public NotificationModel extraImageResourceName(String extraImageResourceName) {
        this.extraImageResourceName = extraImageResourceName;
        return this;
    }

    public NotificationModel smallBackgroundResourceName(String smallBackgroundResourceName) {
        this.smallBackgroundResourceName = smallBackgroundResourceName;
        return this;
    }

    public NotificationModel largeBackgroundResourceName(String largeBackgroundResourceName) {
        this.largeBackgroundResourceName = largeBackgroundResourceName;
        return this;
    }

    public NotificationModel soundDefault(boolean soundDefault) {
        this.soundDefault = soundDefault;
        return this;
    }

    public NotificationModel visualsJson(JSONObject visualsJson) {
        this.visualsJson = visualsJson;
        return this;
    }

    public NotificationModel priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Values run from -2 to 2, matching NotificationCompat's PRIORITY_ constants, e.g.
     * PRIORITY_HIGH.getValue() returns 1 and PRIORITY_MIN returns -2.
     */
    public enum Priority {
        PRIORITY_DEFAULT(0),
        PRIORITY_LOW(-1),
        PRIORITY_MIN(-2),
        PRIORITY_HIGH(1),
        PRIORITY_MAX(2);

        private final int priorityValue;

        Priority(int priority) {
            this.priorityValue = priority;
        }

        public int getValue() {
            return priorityValue;
        }
    }
}
