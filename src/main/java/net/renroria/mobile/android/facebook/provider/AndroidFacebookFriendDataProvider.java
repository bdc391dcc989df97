/*
 * Fetches the signed-in user's friend list with one blocking Graph API call and turns it into
 * FacebookUser objects wrapped in an InstalledFriendsResponse. getInstalledFriends builds the
 * request with prepareFriendsRequest and runs it on the calling thread. It then either passes the
 * Graph error through or parses the "data" array with createInstalledFriendListFromJson. Parsing
 * failures are logged and returned as a failed response rather than thrown.
 */
package net.renroria.mobile.android.facebook.provider;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;
import net.renroria.mobile.android.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFacebookFriendDataProvider implements FacebookFriendDataProviderInterface {

    private final Logger log;
    /**
     * Sent as the "limit" parameter so the friends edge returns up to this many entries in one
     * page; only that single page is requested here.
     */
    private static final int MAX_INSTALLED_FACEBOOK_FRIEND_COUNT = 5000;

    public AndroidFacebookFriendDataProvider(Logger log) {
        this.log = log;
    }

    @Override
    public InstalledFriendsResponse getInstalledFriends(AccessToken fbSession) {
        final GraphRequest request = prepareFriendsRequest(fbSession);
        // executeAndWait blocks until the network call completes, so callers must run this off the
        // Android main thread.
        final GraphResponse graphResponse = request.executeAndWait();

        if (graphResponse.getError() != null) {
            return InstalledFriendsResponse.fail(graphResponse.getError());
        } else {
            // Any exception while reading "data" or building users, including a missing "data"
            // key, becomes a failed response holding that exception.
            try {
                log.d("Friend request json object " + graphResponse.getJSONObject().getJSONArray("data"));
                List<FacebookUser> installedFriends = createInstalledFriendListFromJson(graphResponse.getJSONObject().getJSONArray("data"));
                return InstalledFriendsResponse.success(installedFriends);
            } catch (Exception e) {
                log.e("Friend request parsing error  ", e);
                return InstalledFriendsResponse.fail(e);
            }
        }
    }

    private GraphRequest prepareFriendsRequest(AccessToken fbSession) {
        // No callback is given because the request is executed synchronously by the caller.
        GraphRequest request = GraphRequest.newMyFriendsRequest(fbSession, null);
        Bundle friendFields = request.getParameters();
        // Same field list as AndroidFacebookProfileDataProvider.DEFAULT_USER_FIELDS, written out
        // separately here.
        friendFields.putString("fields", "id,name,first_name,middle_name,last_name,link,email");
        friendFields.putString("limit", String.valueOf(MAX_INSTALLED_FACEBOOK_FRIEND_COUNT));
        return request;
    }

    /**
     * Marks every returned user as installed. An empty array gives an empty list, and a non-object
     * element throws JSONException, which discards the whole list.
     */
    public static List<FacebookUser> createInstalledFriendListFromJson(JSONArray data) throws JSONException {
        List<FacebookUser> friendList = new ArrayList<FacebookUser>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            FacebookUser facebookUser = new FacebookUser(jsonObject);
            facebookUser.setInstalled(true);
            friendList.add(facebookUser);
        }
        return friendList;
    }
}
