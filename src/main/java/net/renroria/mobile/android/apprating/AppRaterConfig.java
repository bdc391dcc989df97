/*
 * Immutable holder. The constructor stores each argument as given, with no null or range checks,
 * and each getter returns the stored value unchanged.
 */
package net.renroria.mobile.android.apprating;

/**
 * Settings of the rating prompt: whose counter it is, how many counts bring it up, and its texts.
 */
public class AppRaterConfig {
    private final String userId;
    private final int threshold;
    private final String title;
    private final String message;
    private final String okButtonText;
    private final String remindLaterButtonText;
    private final String cancelButtonText;
    /**
     * The listener is held by reference, so whoever built the config and whoever reads it share
     * the same object.
     */
    private final AppRatingListener listener;

    /**
     * Five parameters are Strings, so swapping two texts still compiles. Keep the order title,
     * message, ok, remind later, cancel when calling.
     */
    public AppRaterConfig(String userId, int threshold, String title, String message, String okButtonText,
                          String remindLaterButtonText, String cancelButtonText, AppRatingListener listener) {
        this.userId = userId;
        this.threshold = threshold;
        this.title = title;
        this.message = message;
        this.okButtonText = okButtonText;
        this.remindLaterButtonText = remindLaterButtonText;
        this.cancelButtonText = cancelButtonText;
        this.listener = listener;
    }

    public String getUserId() {
        return userId;
    }

    public int getThreshold() {
        return threshold;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public String getRemindLaterButtonText() {
        return remindLaterButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public AppRatingListener getListener() {
        return listener;
    }
}
