/*
 * Turns Facebook friend JSON into InvitableFacebookFriend values. build reads the picture URL and
 * silhouette flag from picture.data, and reads the id as the invite token. buildFriendList picks
 * array positions with Utils.generateDistinctRandomNumbers and builds one friend per position, so
 * it returns a random subset rather than the whole array. Equality and hashing use only the invite
 * token: two entries with the same id but different names count as the same friend.
 */
package net.renroria.mobile.android.facebook.model;

import java.util.LinkedList;
import java.util.List;

import net.renroria.mobile.android.common.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitableFacebookFriend {

    private String profilePictureUrl;
    private boolean isSilhouette;
    private String inviteToken;
    private String name;

    /**
     * Throws JSONException when picture, data, url, is_silhouette, id or name is absent or has the
     * wrong type, because the strict get accessors are used rather than the opt ones.
     */
    public static InvitableFacebookFriend build(JSONObject jsonObject) throws JSONException {
        InvitableFacebookFriend friend = new InvitableFacebookFriend();
        JSONObject pictureObject = jsonObject.getJSONObject("picture").getJSONObject("data");
        friend.profilePictureUrl = pictureObject.getString("url");
        friend.isSilhouette = pictureObject.getBoolean("is_silhouette");
        friend.inviteToken = jsonObject.getString("id");
        friend.name = jsonObject.getString("name");
        return friend;
    }

    public static List<InvitableFacebookFriend> buildFriendList(JSONArray jsonArray, int requestedFriendNumber) throws JSONException {
        List<InvitableFacebookFriend> result = new LinkedList<InvitableFacebookFriend>();
        // The returned values serve directly as array indices, and the length of the result
        // decides how many friends are built. The first malformed entry aborts the whole list with
        // a JSONException.
        int[] randomIds = Utils.generateDistinctRandomNumbers(requestedFriendNumber, jsonArray.length());
        for (int i = 0; i < randomIds.length; i++) {
            result.add(InvitableFacebookFriend.build(jsonArray.getJSONObject(randomIds[i])));
        }
        return result;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public boolean isSilhouette() {
        return isSilhouette;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "InvitableFacebookFriend{" +
                "inviteToken='" + inviteToken + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvitableFacebookFriend that = (InvitableFacebookFriend) o;

        // A null-safe comparison, so two friends whose tokens are both null are equal.
        if (inviteToken != null ? !inviteToken.equals(that.inviteToken) : that.inviteToken != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the token alone; a null token hashes to 0.
        return inviteToken != null ? inviteToken.hashCode() : 0;
    }
}
