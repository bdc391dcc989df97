/*
 * Wraps the outcome of an invitable-friends request. success carries a friend list, and the two
 * fail factories record either a Facebook request error or an exception in
 * AbstractFacebookResponse's state. The list defaults to an immutable empty list, so failed and
 * empty responses hand callers an empty list rather than null.
 */
package net.renroria.mobile.android.facebook.provider.response;

import com.facebook.FacebookRequestError;

import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.facebook.model.InvitableFacebookFriend;

public class InvitableFriendsResponse extends AbstractFacebookResponse {

    private List<InvitableFacebookFriend> invitableFriendList = Collections.emptyList();
    /**
     * Every call to empty() returns this one shared instance.
     */
    private static final InvitableFriendsResponse EMPTY_RESPONSE = new InvitableFriendsResponse();

    public static InvitableFriendsResponse success(List<InvitableFacebookFriend> invitableFriendList) {
        InvitableFriendsResponse response = new InvitableFriendsResponse();
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through the getter.
        response.invitableFriendList = invitableFriendList;
        return response;
    }

    public static InvitableFriendsResponse fail(FacebookRequestError facebookRequestError) {
        InvitableFriendsResponse response = new InvitableFriendsResponse();
        response.setError(facebookRequestError);
        return response;
    }

    public static InvitableFriendsResponse fail(Exception e) {
        InvitableFriendsResponse response = new InvitableFriendsResponse();
        response.exception = e;
        return response;
    }

    public static InvitableFriendsResponse empty() {
        return EMPTY_RESPONSE;
    }

    public List<InvitableFacebookFriend> getInvitableFriendList() {
        return invitableFriendList;
    }
}
