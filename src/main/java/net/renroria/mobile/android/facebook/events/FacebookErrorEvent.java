/*
 * Carries a failed Facebook operation to bus subscribers: an error message, a resource-style
 * message id for the user action, and the request id used to match the failure to its caller. All
 * three are set once, in the constructor.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookErrorEvent {
    private String errorMessage;
	private int userActionMessageId;
	private int requestId;

    public FacebookErrorEvent(String errorMessage, int userActionMessageId, int requestId) {
        this.errorMessage = errorMessage;
        this.userActionMessageId = userActionMessageId;
        this.requestId = requestId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

	public int getRequestId() {
		return requestId;
	}

	/**
	 * requestId is left out of this text. Only the message and the user action id appear.
	 */
	@Override
    public String toString() {
        return new StringBuilder()
                .append("FacebookErrorEvent{")
                .append("errorMessage='").append(errorMessage).append('\'')
                .append(", userActionMessageId=").append(userActionMessageId)
                .append('}').toString();
    }

	public int userActionMessageId() {
		return userActionMessageId;
	}
}
