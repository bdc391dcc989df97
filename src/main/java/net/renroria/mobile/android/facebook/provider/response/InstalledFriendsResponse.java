/*
 * Outcome of a friends lookup, created through static factories. Success carries the parsed users;
 * failure carries either a Graph error (via setError) or a plain exception. Unlike the
 * achievements and score results, there is no empty factory.
 */
package net.renroria.mobile.android.facebook.provider.response;

import com.facebook.FacebookRequestError;

import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public class InstalledFriendsResponse extends AbstractFacebookResponse {
    /**
     * Immutable empty default, which is what failed responses return from getInstalledFriends.
     */
    private List<FacebookUser> installedFriends = Collections.emptyList();

    public static InstalledFriendsResponse success(List<FacebookUser> installedFriends) {
        InstalledFriendsResponse response = new InstalledFriendsResponse();
        // Stores the caller's list itself, not a copy.
        response.installedFriends = installedFriends;
        return response;
    }

    public static InstalledFriendsResponse fail(FacebookRequestError error) {
        InstalledFriendsResponse response = new InstalledFriendsResponse();
        response.setError(error);
        return response;
    }

    public static InstalledFriendsResponse fail(Exception exception) {
        InstalledFriendsResponse response = new InstalledFriendsResponse();
        // Leaves getError() null, so getErrorMessage falls back to the exception's message.
        response.exception = exception;
        return response;
    }

    public List<FacebookUser> getInstalledFriends() {
        return installedFriends;
    }


}
