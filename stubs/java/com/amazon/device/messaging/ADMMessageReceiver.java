// Stand-in for Amazon Device Messaging's ADMMessageReceiver (not served); called members only.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manifest receiver for the ADM actions: hands each intent to the app's handler service.
 */
public class ADMMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    private final Class<?> handlerClass;

    public ADMMessageReceiver(Class<?> handlerClass) {
        this.handlerClass = handlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent work = new Intent(intent);
        work.setClass(context, handlerClass);
        context.startService(work);
    }
}
