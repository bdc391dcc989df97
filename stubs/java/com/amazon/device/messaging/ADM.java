// Stand-in for Amazon Device Messaging's ADM (not served); called members only.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Always supported. startRegister makes a registration id on this machine, keeps it, and
 * broadcasts it to the app's ADMMessageReceiver with the REGISTRATION action, as the service
 * would.
 */
public class ADM {
    private static final String PREFS = "com.amazon.device.messaging";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Null until registration has completed once.
     */
    public String getRegistrationId() {
        return prefs().getString(KEY_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String registrationId = "amzn-" + UUID.randomUUID();
        prefs().edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        Intent intent = new Intent(ADMMessageReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
