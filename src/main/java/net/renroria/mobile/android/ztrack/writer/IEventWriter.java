package net.renroria.mobile.android.ztrack.writer;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;

/**
 * Stores events in the database for the checker to send later.
 */
public interface IEventWriter {

    /**
     * Stores the event with the credentials of the currently authenticated user.
     */
    void writeEvent(IZtrackEvent event);

    /**
     * Stores the event with the given credentials.
     */
    void writeEventWithAuthData(IZtrackEvent event, String meldelixId, String appToken);

    void setMeldelixDB(IMeldelixDB meldelixDB);

    void setAuthenticationController(AuthenticationController authController);
}
