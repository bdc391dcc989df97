// Stand-in for Amazon Device Messaging's ADMMessageHandlerBase (not served); called members only.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Service the ADMMessageReceiver starts: a RECEIVE intent is a push message, a REGISTRATION
 * intent carries a registration id, an error or an unregistered id.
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
            if (intent.hasExtra(ADMMessageReceiver.EXTRA_ERROR)) {
                onRegistrationError(intent.getStringExtra(ADMMessageReceiver.EXTRA_ERROR));
            } else if (intent.hasExtra(ADMMessageReceiver.EXTRA_UNREGISTERED)) {
                onUnregistered(intent.getStringExtra(ADMMessageReceiver.EXTRA_UNREGISTERED));
            } else {
                onRegistered(intent.getStringExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID));
            }
        } else {
            onMessage(intent);
        }
    }
}
