/*
 * A desktop version of the Facebook interface that works without a network. login() reads a
 * bundled JSON file, stores the current user and access token, and posts a success or failure
 * event on the Otto bus. Application requests and logout post their result events at once. getMe,
 * getMyUserId and getMyAccessToken return what the last login stored. The other operations do
 * nothing or return fixed values.
 */
package net.renroria.mobile.android.facebook;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookLogoutEvent;
import net.renroria.mobile.android.facebook.events.FacebookRequestResultEvent;
import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopFacebook implements FacebookInterface {

    private static final String FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE = "http://res.cloudinary.com/demo/image/facebook/w_%s,h_%s,c_thumb/%s.jpg";
    private static final String REQUEST_ID = "reqId";
    private final Bus bus;
    private final Logger logger;
    private String accessToken = null;
    private FacebookUser me;
    private final Files fileModule;

    @Inject
    public DesktopFacebook(Bus bus, Logger logger, Files fileModule) {
        this.bus = bus;
        this.logger = logger;
        this.fileModule = fileModule;
    }

    /**
     * Registers with the bus. The constructor does not do this, so the owner must call
     * initialize().
     */
    public void initialize() {
        bus.register(this);
    }

    @Override
    public void login() {

        // The test user, token and friends list come from this internal file rather than from a
        // network session.
        FileHandle facebookFile = fileModule.internal("strings/facebookData.json");

        try {
            JSONObject facebookData = new JSONObject(facebookFile.readString());

            // me is assigned before access_token is read, so if a later key is missing the new
            // user is kept while accessToken keeps its earlier value.
            FacebookUser me = new FacebookUser();
            me.setUserId(facebookData.getString("userId"));
            me.setName(facebookData.getString("name"));
            me.setEmail(facebookData.getString("email"));
            this.me = me;
            accessToken = facebookData.getString("access_token");


            // getString and getJSONArray throw JSONException when a key is missing, so a missing
            // friends array or a friend without userId or name sends the whole login down the
            // failure path.
            JSONArray friendsListArray = facebookData.getJSONArray("friends");
            List<FacebookUser> friendsList = new ArrayList<>();

            for (int i = 0; i < friendsListArray.length(); i++) {
                FacebookUser friend = new FacebookUser();
                friend.setUserId(friendsListArray.getJSONObject(i).getString("userId"));
                friend.setName(friendsListArray.getJSONObject(i).getString("name"));
                // installed goes through JsonUtil.getBoolean with true as the fallback argument,
                // unlike the required string fields.
                friend.setInstalled(JsonUtil.getBoolean(friendsListArray.getJSONObject(i),"installed",true));
                friendsList.add(friend);
            }
            logger.d("Facebook login success.");
            bus.post(new FacebookLoginSuccessEvent(me, friendsList));

        } catch (JSONException e) {
            // The failure event carries only the exception message. No success event is posted on
            // this path.
            logger.e("Facebook login failed", e);
            bus.post(new FacebookLoginFailureEvent(e.getMessage()));
        }

    }

    @Override
    public void login(String fbPrefs) {
        // fbPrefs is ignored, so this behaves exactly like login().
        login();
    }

    @Override
    public void disableLDU() {
    }

    @Override
    public void enableLDU() {
    }

    @Override
    public void logout() {
        // Only posts the event. me and accessToken keep their values.
        bus.post(new FacebookLogoutEvent());
    }

    @Override
    public String getMyAccessToken() {
        return accessToken;
    }

    @Override
    public void sendApplicationRequest(List<String> receiverList, String message, String data) {
        // Posts SUCCESS at once with null in the second slot and the fixed "reqId" id. message and
        // data are not used.
        bus.post(new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.SUCCESS, null, receiverList, REQUEST_ID));
    }

    @Override
    public void sendApplicationRequest(List<String> receiverList, String message, String data, int requestCode) {
        FacebookRequestResultEvent facebookRequestResultEvent = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.SUCCESS, null, receiverList, REQUEST_ID);
        facebookRequestResultEvent.setRequestCode(requestCode);
        bus.post(facebookRequestResultEvent);
    }

    @Override
    public FacebookUser getMe() {
        return me;
    }

    @Override
    public String getMyUserId() {
        // Needs a successful login() first, because me is null until then.
        return me.getUserId();
    }

    @Override
    public String getProfilePictureUrl(String userId, int width, int height) {
        // Fills the template in the order width, height, userId. For example, (50, 60, "42") gives
        // w_50, h_60 and a file name of 42.jpg.
        return String.format(FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE, width, height, userId);
    }

    @Override
    public void openPage(String pageId) {
    }

    @Override
    public boolean isSessionValid() {
        // Always false, whatever login has done.
        return false;
    }

    @Override
    public void setAppId(String appId) {

    }

    @Override
    public Set<String> getActiveSessionPermissions() {
        return null;
    }

    @Override
    public void requestMissingPermissions() {

    }

    @Override
    public void setPermissions(List<String> permissions) {

    }

    @Override
    public void setClientToken(String clientToken) { }

    @Override
    public void setProfilePictureToken(String profilePictureToken) { }
}
