/*
 * Posted by login() when reading the login data fails. It holds that exception's message.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookLoginFailureEvent {
	private String errorMessage;

	public FacebookLoginFailureEvent(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
