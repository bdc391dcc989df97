/*
 * Serializes events to JSON and stores each one as a database record, using two executors.
 * writeEvent queues a task on the common analytics executor that reads the meldelixId and appToken
 * from the authentication controller and passes them to writeEventWithAuthData, which queues the
 * serialize-and-store step on the writer executor. Both setters need to run before events arrive:
 * an unset controller makes the lookup in writeEvent throw inside its task, while an unset
 * database is caught and logged.
 */
package net.renroria.mobile.android.ztrack.writer;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.log.ZLog;

public class EventWriter implements IEventWriter {
	private ITaskExecutor writer;
	private IMeldelixDB meldelixDB;
    private ITaskExecutor commonAnalyticsExecutor;
    private AuthenticationController authController;

    /**
     * writer runs serialization and the database write; commonAnalyticsExecutor runs the auth
     * lookup that comes before it.
     */
    public EventWriter(ITaskExecutor writer, ITaskExecutor commonAnalyticsExecutor) {
		this.writer = writer;
        this.commonAnalyticsExecutor = commonAnalyticsExecutor;
	}

    @Override
    public void writeEvent(final IZtrackEvent event) {
        this.commonAnalyticsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The auth model is read when this task runs, not when writeEvent is called, so
                // credentials changed in between are the ones used.
                writeEventWithAuthData(event, authController.getZTrackAuthModel().meldelixId, authController.getZTrackAuthModel().appToken);
            }
        });
    }

    @Override
	public void writeEventWithAuthData(final IZtrackEvent event, final String meldelixId, final String appToken) {
		this.writer.execute(new Runnable() {
			@Override
			public void run() {
                // Any failure, including an unset meldelixDB or an event that fails toJson, is logged
                // and the event is dropped.
                try {
                    String serializedEvent = event.toJson().toString();
                    ZLog.d("EventWriter writing event!");
                    meldelixDB.createRecord(serializedEvent, meldelixId, appToken);
                } catch (Exception e) {
                    ZLog.e("Missing parameter on event", e);
                }
            }
		});
	}

	@Override
	public void setMeldelixDB(IMeldelixDB meldelixDB) {
		this.meldelixDB = meldelixDB;
	}

    @Override
    public void setAuthenticationController(AuthenticationController zLoginRegistrar) {
        this.authController = zLoginRegistrar;
    }

}
