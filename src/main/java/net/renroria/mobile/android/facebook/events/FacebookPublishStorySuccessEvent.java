/*
 * Reports a published story's post id together with the request id, so subscribers can tell which
 * publish call succeeded.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookPublishStorySuccessEvent {
	private String postId;
	private int requestId;

	public FacebookPublishStorySuccessEvent(String postId, int requestId) {
		this.postId = postId;
		this.requestId = requestId;
	}

	public String getPostId() {
		return postId;
	}

	public int getRequestId() {
		return requestId;
	}
}
