/*
 * Plain holder for an icon resource id, a sound resource id and an activity class name, with a
 * toString that prints all three. The public constants are string keys; this class itself never
 * reads them.
 */
package net.renroria.mobile.android.notification.model;

public class NotificationMetaData {
    public static final String PEAK_GAME_ICON = "PEAK_GAME_ICON";
    public static final String PEAK_GAME_NOTIFICATION_SOUND = "PEAK_GAME_NOTIFICATION_SOUND";
    public static final String PEAK_GAME_ACTIVITY_CLASS = "PEAK_GAME_ACTIVITY_CLASS";

    /**
     * Both int fields read 0 until their setters run.
     */
    private int iconResourceId;
    private int soundResourceId;
    private String activityClassName;

    @Override
    public String toString() {
        return "NotificationMetaData{" +
                "iconResourceId=" + iconResourceId +
                ", soundResourceId=" + soundResourceId +
                ", activityClassName='" + activityClassName + '\'' +
                '}';
    }

    public int getSoundResourceId() {
        return soundResourceId;
    }

    public void setSoundResourceId(int soundResourceId) {
        this.soundResourceId = soundResourceId;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
