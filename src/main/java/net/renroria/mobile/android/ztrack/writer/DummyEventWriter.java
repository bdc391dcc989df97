/*
 * Implements the event writer interface with empty bodies, so events are discarded and the
 * database and authentication controller passed in are never kept.
 */
package net.renroria.mobile.android.ztrack.writer;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;

public class DummyEventWriter implements IEventWriter {

	/**
	 * Drops the event without serializing, storing or logging it.
	 */
	@Override
	public void writeEvent(IZtrackEvent event) {

	}

	@Override
	public void writeEventWithAuthData(IZtrackEvent event, String meldelixId, String appToken) {

	}

	@Override
	public void setMeldelixDB(IMeldelixDB meldelixDB) {
	}

	@Override
	public void setAuthenticationController(AuthenticationController authController) {

	}
}
