/*
 * Event for a successful login, holding the user's ID, display name and two image URLs set at
 * construction. The auth code is set separately through its setter, so a consumer reading it
 * before it is set sees null. toString lists all five fields for logging.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusLoginSuccessEvent {

    private String userId;
    private String displayName;
    private String iconUrl;
    private String highResUrl;
    /**
     * Not a constructor argument, so it stays null until setAuthCode is called.
     */
    private String authCode;

    public GooglePlusLoginSuccessEvent(String userId, String displayName, String iconUrl, String highResUrl) {
        this.userId = userId;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
        this.highResUrl = highResUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHighResUrl() {
        return highResUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String toString() {
        return "GooglePlusLoginSuccessEvent{" +
                "userId='" + userId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", highResUrl='" + highResUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }
}
