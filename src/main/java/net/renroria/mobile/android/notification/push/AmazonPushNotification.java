/*
 * Registers the device with Amazon Device Messaging and reports the result to a listener once.
 * initialize must run before register: it subscribes this receiver to the local REGISTER_ACTION
 * broadcast that AmazonPushService sends, and it creates the ADM client. register either returns
 * an existing ID at once, or starts registration and arms a timeout timer. Whichever comes first,
 * the broadcast in onReceive or the timer, reaches onSuccess or onFailed. Those clear the
 * listener, so any later outcome is dropped.
 */
package net.renroria.mobile.android.notification.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.messaging.ADM;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AmazonPushNotification extends BroadcastReceiver implements PushNotificationInterface {

    /**
     * 1000 * 10 ms, that is 10 seconds from startRegister to the timeout failure.
     */
    public static final int REGISTRATION_TIMEOUT = 1000 * 10;

    private ADM adm;
    private boolean admAvailable = false;
    private Timer registerTimeoutTimer;
    private PushNotificationRegistrationListener listener;
    private Logger log;
    private Context context;

    @Inject
    public AmazonPushNotification(Logger log) {
        this.log = log;
        try {
            // Probing the class by name lets devices without the ADM library keep admAvailable
            // false instead of failing later at new ADM.
            Class.forName("com.amazon.device.messaging.ADM");
            admAvailable = true;
        } catch (ClassNotFoundException e) {
            this.log.w("Adm not available.");
        }
    }

    public void initialize(Context context) {
        this.context = context;
        // Local broadcasts only; the registration result from AmazonPushService arrives here in
        // onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(AmazonPushService.REGISTER_ACTION));

        if (admAvailable) {
            adm = new ADM(context);
        }
    }

    @Override
    public void register(String senderId, PushNotificationRegistrationListener listener, boolean useCache) {
        // A second call replaces the pending listener, and the first listener then never hears
        // back.
        if (this.listener != null) {
            log.w("Duplicate register call detected, check your implementation!");
        }
        this.listener = listener;

        if (admAvailable != true) {
            onFailed("Adm not available");
            return;
        }

        // adm is only set by initialize, so register needs initialize first whenever ADM is
        // available.
        if (adm.isSupported()) {
            log.d("ADM(Amazon Device Messaging) is supported");
            final String registrationId = adm.getRegistrationId();
            if (registrationId == null) {
                // Registration completes asynchronously: the result comes through the service's
                // local broadcast, or the timer reports failure after REGISTRATION_TIMEOUT.
                adm.startRegister();
                prepareTimeoutTimer();
                log.d("ADM registration started!");
            } else {
                log.d("ADM registration ID exist, returning : " + registrationId);
                onSuccess(registrationId);
            }
        } else {
            onFailed("ADM(Amazon Device Messaging) is not supported");
        }
    }

    private void prepareTimeoutTimer() {
        resetTimeoutTimer();

        // The local reference lets the task cancel its own Timer even after registerTimeoutTimer
        // has been replaced by a later call.
        final Timer timer = new Timer("RegistrationTimeoutTimer");
        registerTimeoutTimer = timer;
        registerTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                onFailed("ADM registration timed out!!!");
            }
        }, REGISTRATION_TIMEOUT);
    }

    private void resetTimeoutTimer() {
        if (registerTimeoutTimer != null) {
            registerTimeoutTimer.cancel();
        }
    }

    @Override
    public String getLocalRegistrationId() {
        if (!admAvailable) {
            return EMPTY_REGISTRATION_ID;
        }

        return adm.getRegistrationId();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.d("ADM registration completed!");
        // Stops the pending timeout so it cannot report a second, failing outcome after this
        // result.
        resetTimeoutTimer();

        final Bundle extras = intent.getExtras();
        final boolean success = extras.getBoolean(AmazonPushService.SUCCESS_PARAM);
        if (success) {
            final String registrationId = extras.getString(AmazonPushService.REGISTER_ID_PARAM);
            log.d("ADM registration success : " + registrationId);
            onSuccess(registrationId);
        } else {
            final String errorMessage = extras.getString(AmazonPushService.ERROR_MESSAGE_PARAM);
            onFailed(errorMessage);
        }
    }


    /**
     * Synchronized because the timer thread and onReceive can both reach these callbacks; clearing
     * listener makes the first outcome the only one delivered.
     */
    private synchronized void onSuccess(String registrationId) {
        if (listener != null) {
            listener.onSuccess(registrationId);
            listener = null;
        }
    }

    private synchronized void onFailed(String errorMessage) {
        log.d(errorMessage);

        if (listener != null) {
            listener.onFailed(new RuntimeException(errorMessage));
            listener = null;
        }
    }
}
