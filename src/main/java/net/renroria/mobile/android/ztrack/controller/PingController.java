/*
 * Accumulates elapsed time supplied by the caller and writes a PingEvent with build, device,
 * adjust and session ids whenever the total reaches PING_PERIOD, then restarts the count from
 * zero.
 */
package net.renroria.mobile.android.ztrack.controller;

import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.event.PingEvent;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

public class PingController {

    private static final float PING_PERIOD = 300;

    private IEventWriter eventWriter;
    private IBuildData buildData;
    private IDeviceData deviceData;
    private SessionController sessionController;
    private IEventMemories memories;
    /**
     * Starts at PING_PERIOD, and reset() restores that value, so the first check after
     * construction or reset always pings.
     */
    private float pingTimeCounter = PING_PERIOD;
    private volatile String adjustId = "";

    public PingController(IEventWriter eventWriter, IBuildData buildData, IDeviceData deviceData, SessionController sessionController, IEventMemories memories) {
        this.eventWriter = eventWriter;
        this.buildData = buildData;
        this.deviceData = deviceData;
        this.sessionController = sessionController;
        this.memories = memories;
    }

    public void check(float delta) {
        pingTimeCounter += delta;
        // For example, with delta 5 from EventChecker, the count goes from 0 after a ping to 300
        // after 60 calls, which triggers the next ping.
        if (pingTimeCounter >= PING_PERIOD) {
            eventWriter.writeEventWithAuthData(new PingEvent(buildData.getAppVersionCode(), deviceData.getDeviceId(), adjustId, sessionController.getSessionId()),
                    memories.getLatestZid(), memories.getLatestAppToken());
            pingTimeCounter = 0;
        }
    }

    public void reset() {
        pingTimeCounter = PING_PERIOD;
    }

    public void updateAdjustId(String adjustId) {
        this.adjustId = adjustId;
    }

}
