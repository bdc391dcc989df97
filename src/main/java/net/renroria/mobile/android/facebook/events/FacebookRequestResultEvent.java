package net.renroria.mobile.android.facebook.events;

import java.util.List;

/**
 * Outcome of an app request dialog. error is set only for ERROR; the receiver ids and the request
 * id only for SUCCESS. The request code is set after construction and stays 0 when the request had
 * none.
 */
public class FacebookRequestResultEvent {

	public enum ResultType {
		SUCCESS,
		CANCELLED,
		ERROR
	}

	private final ResultType resultType;
	private final String error;
	private final List<String> receiverIds;
	private final String requestId;
	private int requestCode;

	public FacebookRequestResultEvent(ResultType resultType, String error, List<String> receiverIds, String requestId) {
		this.resultType = resultType;
		this.error = error;
		this.receiverIds = receiverIds;
		this.requestId = requestId;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}
