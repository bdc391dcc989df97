/*
 * Holds the inputs for the friends request that AndroidNotification.sendPHPCallForNotification
 * posts: url, access token, chip count, and online and offline user lists. Only the nested Builder
 * can create it, since the constructor is private and copies the builder's fields once. Lists are
 * kept by reference. build checks nothing, so unset fields stay null or 0.
 */
package net.renroria.mobile.android.notification.model;

import java.util.List;

public class NotificationPhpCallObject {

    private String url;
    private String accessToken;
    private long chips;
    private List<UserInfo> onlineUsers;
    private List<UserInfo> offlineUsers;

    private NotificationPhpCallObject(Builder builder) {
        url = builder.url;
        accessToken = builder.accessToken;
        chips = builder.chips;
        onlineUsers = builder.onlineUsers;
        offlineUsers = builder.offlineUsers;
    }

    public String getUrl() {
        return url;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getChips() {
        return chips;
    }

    public List<UserInfo> getOnlineUsers() {
        return onlineUsers;
    }

    public List<UserInfo> getOfflineUsers() {
        return offlineUsers;
    }

    /**
     * Each setter returns the builder for chaining. Calling build again gives a new object with
     * the current values.
     */
    public static class Builder {

        private String url;
        private String accessToken;
        private long chips;
        private List<UserInfo> onlineUsers;
        private List<UserInfo> offlineUsers;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder chips(long chips) {
            this.chips = chips;
            return this;
        }

        public Builder onlineUsers(List<UserInfo> onlineUsers) {
            this.onlineUsers = onlineUsers;
            return this;
        }

        public Builder offlineUsers(List<UserInfo> offlineUsers) {
            this.offlineUsers = offlineUsers;
            return this;
        }

        public NotificationPhpCallObject build() {
            return new NotificationPhpCallObject(this);
        }
    }

    /**
     * Each instance becomes one JSON object with uid and chips keys in AndroidNotification's
     * request parameters.
     */
    public static class UserInfo {
        public String uid;
        public long chips;

        public UserInfo() {
        }

        public UserInfo(String uid, long chips) {
            this.uid = uid;
            this.chips = chips;
        }
    }
}
