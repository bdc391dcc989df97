package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;

/**
 * Fetches the friends of the session user. Implementations may block, so callers run it off the
 * main thread.
 */
public interface FacebookFriendDataProviderInterface {

    InstalledFriendsResponse getInstalledFriends(AccessToken fbSession);
}
