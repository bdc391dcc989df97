/*
 * Declares the Facebook operations the app calls: setup (app id, permissions, tokens), login and
 * logout, details of the current user, application requests, page opening and the two LDU
 * switches. DesktopFacebook is one implementation. Its results arrive as bus events, not as return
 * values. PermissionType supplies the permission strings that setPermissions expects.
 */
package net.renroria.mobile.android.facebook;

import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public interface FacebookInterface {
    /**
     * Interface fields are implicitly public static final. Both constants are plain ints.
     */
    static final int US = 1;
    static final int CALIFORNIA = 1000;

    /**
     * Each constant stores the permission name used in login requests.
     */
    enum PermissionType {
        USER_FRIENDS("user_friends"),
        EMAIL("email"),
        PUBLIC_PROFILE("public_profile"),
        ;
        private final String permissionString;

        private PermissionType(final String permissionString) {
            this.permissionString = permissionString;
        }

        /**
         * toString gives the permission name, so String.valueOf(EMAIL) yields "email" rather than
         * the constant name.
         */
        @Override
        public String toString() {
            return permissionString;
        }
    }

    void setAppId(String appId);

    void setPermissions(List<String> permissionTypes);

    void setClientToken(String clientToken);

    void setProfilePictureToken(String profilePictureToken);

    void login();

    void login(String fbPrefs);

    FacebookUser getMe();

    String getMyAccessToken();

    String getMyUserId();

    /**
     * Builds a URL from the user id and the requested width and height in pixels.
     */
    String getProfilePictureUrl(final String userId, final int width, final int height);

    void logout();

    void sendApplicationRequest(List<String> receiverList, String message, String data);

    void sendApplicationRequest(List<String> receiverList, String message, String data, int requestCode);

    void openPage(String pageId);

    void disableLDU();

    void enableLDU();

    boolean isSessionValid();

    Set<String> getActiveSessionPermissions();

    void requestMissingPermissions();

    enum PermissionAction {
        LOGIN,
        FRIENDS,
        ERROR
    }

}
