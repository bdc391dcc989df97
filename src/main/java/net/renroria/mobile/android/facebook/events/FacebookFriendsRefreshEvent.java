/*
 * Carries a list of friends to bus subscribers. The list reference is stored as given and returned
 * unchanged by the getter.
 */
package net.renroria.mobile.android.facebook.events;

import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public class FacebookFriendsRefreshEvent {

	private final List<FacebookUser> installedFriendList;

	public FacebookFriendsRefreshEvent(List<FacebookUser> installedFriendList) {
		this.installedFriendList = installedFriendList;
	}

	public List<FacebookUser> getInstalledFriendList(){
		return this.installedFriendList;
	}

}
