package net.renroria.mobile.android.ztrack.sender;

import java.util.List;

import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.db.model.Record;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

/**
 * The component that is responsible for delivering events to Meldelix Track Service.
 * Implementation of IEventSender interface should be thread safe and events must be sent asynchronously.
 */

public interface IEventSender {
    /** Sends meldelix track events.
     * @param models Meldelix track events.
     * **/
    void send(List<Record> models, ZTrackAuthModel authModel);

    /**
     * Receives rejection and HTTP error reports. EventSender skips reporting while this is null.
     */
    void setNetworkErrorCallback(IMeldelixAnalytics.ErrorCallback eventErrorCallback);

    /**
     * Must be set before send, because EventSender removes or retries records through it.
     */
    void setMeldelixDB(IMeldelixDB meldelixDB);
}
