/*
 * Keeps the signed-in auth model and writes the device association event once both a login has
 * happened and device data is ready. userAuthenticated runs on the executor: it stores the model
 * and the user's ids in memories, asks SessionController to renew the session on every login after
 * the first, and then either sends the association now or sets a flag. onDeviceDataReady consumes
 * that flag. Both sides check the flags under the instance lock, so the event is sent by whichever
 * side arrives second.
 */
package net.renroria.mobile.android.ztrack.controller;

import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.event.AssociateSnUidDeviceEvent;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

/**
 * Holds the current auth model and links a meldelixId to this device at most once. State changes from
 * login and logout run on the executor.
 */
public class AuthenticationController {
    private IEventMemories memories;
    private IEventWriter eventWriter;
    private IDeviceData deviceData;
    private ITaskExecutor executor;
    private SessionController sessionController;

    /**
     * Assigned only inside executor tasks, and read directly by the getters from other threads.
     */
    private volatile ZTrackAuthModel zTrackAuthModel = ZTrackAuthModel.EMPTY_AUTH_MODEL;
    /**
     * Stays true until the first userAuthenticated task runs. It controls session renewal here and
     * ping checks in EventChecker.
     */
    private boolean isFirstAuthentication = true;

    public AuthenticationController(IEventMemories memories, IEventWriter eventWriter, IDeviceData deviceData, ITaskExecutor executor, SessionController sessionController) {
        this.memories = memories;
        this.eventWriter = eventWriter;
        this.deviceData = deviceData;
        this.executor = executor;
        this.sessionController = sessionController;
    }

    public void userAuthenticated(final ZTrackAuthModel newAuthModel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ZLog.d("User authenticated!");
                zTrackAuthModel = newAuthModel;
                // For example, the first login only stores data, while a second login ends the
                // current session and starts a new one through onRenew.
                if(!isFirstAuthentication) {
                    sessionController.onRenew();
                }
                memories.saveAuthenticatedUsersMeldelixId(newAuthModel.meldelixId);
                memories.saveAuthenticatedUsersAppToken(newAuthModel.appToken);
                isFirstAuthentication = false;
                // Pairs with synchronized onDeviceDataReady, so the deviceDataReady check and the
                // flag set cannot interleave with it; without the lock, both sides could miss each
                // other and the event would never be sent.
                synchronized (AuthenticationController.this) {
                    if (deviceDataReady) {
                        ZLog.d("device data ready, sending associate device event!");
                        sendAssociateDeviceEvent();
                    } else {
                        ZLog.d("device data not ready!");
                        associateDeviceEventRequired = true;
                    }
                }
            }
        });
    }

    private void sendAssociateDeviceEvent() {
        // Skips a meldelixId already associated on this device, so repeated logins write the event
        // only once.
        if (memories.isMeldelixIdAssociated(zTrackAuthModel.meldelixId)) {
            return;
        }
        eventWriter.writeEvent(new AssociateSnUidDeviceEvent(zTrackAuthModel.meldelixId, deviceData.getAdId(), zTrackAuthModel.type, zTrackAuthModel.userId, deviceData.getDeviceId()));
        memories.saveAssociatedMeldelixId(zTrackAuthModel.meldelixId);
        ZLog.d("associate device event sent!");
    }


    /**
     * Clears only the model; isFirstAuthentication and the ids saved in memories remain, so a
     * later login still counts as a renewal.
     */
    public void resetAuthentication() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                zTrackAuthModel = ZTrackAuthModel.EMPTY_AUTH_MODEL;
            }
        });
    }

    public boolean isAuthenticated() {
        ZLog.d("checking isAuthenticated!");
        // A logged-out state is recognised by equality with EMPTY_AUTH_MODEL.
        return !zTrackAuthModel.equals(ZTrackAuthModel.EMPTY_AUTH_MODEL);
    }

    private volatile boolean deviceDataReady;
    private volatile boolean associateDeviceEventRequired;

    /**
     * Runs on the caller's thread, not the executor, and sends using whatever model is current at
     * that moment.
     */
    public synchronized void onDeviceDataReady() {
        deviceDataReady = true;
        if (associateDeviceEventRequired) {
            ZLog.d("associate device event required!");
            // The flag is cleared before sending, so one pending login produces at most one send
            // attempt.
            associateDeviceEventRequired = false;
            sendAssociateDeviceEvent();
        }
    }

    public ZTrackAuthModel getZTrackAuthModel() {
        return zTrackAuthModel;
    }

    public boolean isAuthenticationAtLeastOneTime() {
        return !isFirstAuthentication;
    }
}
