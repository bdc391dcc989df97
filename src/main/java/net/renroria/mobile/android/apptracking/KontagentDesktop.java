/*
 * Implements the Kontagent interface with no-op methods that send nothing, for builds that run
 * without the Android SDK.
 */
package net.renroria.mobile.android.apptracking;

import org.json.JSONObject;

public class KontagentDesktop implements KontagentInterface {
	@Override
	public void startSession(Object context, String apiKey, KontagentInterface.MODE mode) {

	}

	@Override
	public void stopSession() {

	}

	@Override
	public void sendEvent(KontagentInterface.KontagentEventParameters params) {

	}

	@Override
	public void sendEvent(String n, String st1, String st2, String st3, String l, String v) {

	}

	@Override
	public void sendEventWithData(String n, String st1, String st2, String st3, String l, String v, JSONObject data) {

	}

	@Override
	public void trackRevenue(int cents) {

	}

	@Override
	public String getSessionId() {
		// Callers get a null session id and false for first-run here, because no session is ever
		// started.
		return null;
	}

	@Override
	public boolean isFirstRun() {
		return false;
	}

	@Override
	public String getSenderId() {
		return null;
	}

}
