package net.renroria.mobile.android.facebook.events;

import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;

/**
 * Posted after a login with the user's profile and friends. The friend list is held as given, so
 * it can be empty but also null.
 */
public class FacebookLoginSuccessEvent {

	private final FacebookUser me;
	private final List<FacebookUser> friends;

	public FacebookLoginSuccessEvent(FacebookUser me, List<FacebookUser> friends) {
		this.me = me;
		this.friends = friends;
	}

	public List<FacebookUser> getFriends() {
		return friends;
	}
}
