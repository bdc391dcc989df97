/*
 * Schedules one repeating task on the injected executor that handles pings, background shutdown
 * and record sending every PERIOD seconds. On each tick, a session in background increments a
 * counter, and once that counter passes MAX_BACKGROUND_CHECK_COUNT the executor is shut down and
 * the ping counter is reset. Otherwise, after the first login, the ping counter is advanced by
 * PERIOD. Independently, when the device is online and a user is authenticated, the database is
 * pruned, any remaining records are sent with the current auth model, and the session controller
 * is asked to save a potential end time.
 */
package net.renroria.mobile.android.ztrack.checker;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.controller.PingController;
import net.renroria.mobile.android.ztrack.controller.SessionController;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.db.model.Record;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.sender.IEventSender;

public class EventChecker implements IEventChecker {

    /**
     * Serves both as the schedule interval in seconds and as the delta given to
     * pingController.check, so the ping counter advances in seconds; with PingController's 300, a
     * ping goes out every 60 foreground ticks after the first.
     */
    public static final int PERIOD = 5;
    /**
     * The counter is reset only by start() and by the shutdown itself, not by foreground ticks, so
     * shutdown follows the fourth background tick since start() (counts 1, 2 and 3 pass; 4 > 3),
     * even if those ticks are not consecutive.
     */
    private static final int MAX_BACKGROUND_CHECK_COUNT = 3;
    private IMeldelixDB meldelixDB;
    private IEventSender eventSender;
    private SessionController sessionController;
    private AuthenticationController authController;
    private PingController pingController;
    private IDeviceData deviceData;
    private ITaskExecutor checker;
    /**
     * Read and written only inside tasks given to checker, including the reset in start().
     */
    private int backGroundCheckCount;

    public EventChecker(IEventSender eventSender, SessionController sessionController, AuthenticationController authController,
                        PingController pingController, IDeviceData deviceData, ITaskExecutor checker) {
        this.eventSender = eventSender;
        this.sessionController = sessionController;
        this.authController = authController;
        this.pingController = pingController;
        this.deviceData = deviceData;
        this.checker = checker;
    }

    @Override
    public void start() {
        ZLog.d("EventChecker start");
        // The reset is queued on the same executor as the periodic task instead of being assigned
        // on the caller's thread.
        resetBackgroundCheckCount();
        schedulePeriodicChecker();
    }

    private void schedulePeriodicChecker() {
        checker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                ZLog.d("EventChecker checking events!!! : " + new Date().toLocaleString());
                ZLog.d("backGroundCheckCount before: " + backGroundCheckCount);

                if(sessionController.isInBackgroundState()) {
                    backGroundCheckCount++;
                    if(backGroundCheckCount > MAX_BACKGROUND_CHECK_COUNT){
                        ZLog.d("God's right is " + MAX_BACKGROUND_CHECK_COUNT + ", let's shoot it down!");
                        // After shutdown, the counter and ping counter are cleared so a later
                        // start() begins fresh, and the return skips record sending for this final
                        // tick.
                        checker.shutdown();
                        backGroundCheckCount = 0;
                        pingController.reset();
                        ZLog.d("backGroundCheckCount after: " + backGroundCheckCount);
                        return;
                    }
                } else if(authController.isAuthenticationAtLeastOneTime()){
                    // Reached for Cold or Foreground state, and only after at least one login.
                    pingController.check(PERIOD);
                }

                ZLog.d("backGroundCheckCount after: " + backGroundCheckCount);

                // Runs on every tick that did not shut down, including background ticks 1 to 3.
                if (deviceData.isOnline() && authController.isAuthenticated()) {
                    ZLog.d("Device online, user authenticated, checking records!!!");
                    // Pruning happens before getRecords, so old or over-retried records are never
                    // passed to the sender.
                    meldelixDB.removeOldRecords();
                    meldelixDB.removeRecordsExceededMaxRetryCount();
                    final List<Record> records = meldelixDB.getRecords();
                    if (!records.isEmpty()) {
                        eventSender.send(records, authController.getZTrackAuthModel());
                    }
                    // Runs even when there were no records, so a foreground session's end time is
                    // refreshed every tick while the device is online and a user is authenticated.
                    sessionController.savePotentialSessionEndTimes();

                } else {
                    ZLog.d("Device offline or user is not authenticated, ignoring!!!");
                }
            }
        }, PERIOD, PERIOD, TimeUnit.SECONDS);
    }

    private void resetBackgroundCheckCount() {
        checker.execute(new Runnable() {
            @Override
            public void run() {
                backGroundCheckCount = 0;
            }
        });
    }

    /**
     * Must be called before the first tick, PERIOD seconds after start(). The periodic task uses
     * meldelixDB without a null check.
     */
    @Override
    public void setMeldelixDB(IMeldelixDB meldelixDB) {
        this.meldelixDB = meldelixDB;
    }
}
