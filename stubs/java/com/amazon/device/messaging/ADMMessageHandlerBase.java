// Stand-in for Amazon Device Messaging's ADMMessageHandlerBase (not served); called members only.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Service the ADMMessageReceiver starts: a RECEIVE intent is a push message, a REGISTRATION
 * intent carries the registration id ADM.startRegister made. onRegistrationError and
 * onUnregistered stay abstract because the app's handler overrides them, but nothing here calls
 * them: the stand-in's registration neither fails nor unregisters.
 */
public abstract class ADMMessageHandlerBase extends IntentService {

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ADMMessageReceiver.ACTION_REGISTRATION.equals(intent.getAction())) {
            onRegistered(intent.getStringExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID));
        } else {
            onMessage(intent);
        }
    }
}
