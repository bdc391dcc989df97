/*
 * ADM message handler service that relays platform callbacks as broadcasts. Registration results
 * go out as local REGISTER_ACTION broadcasts. Each carries SUCCESS_PARAM plus either
 * REGISTER_ID_PARAM or ERROR_MESSAGE_PARAM, and AmazonPushNotification.onReceive reads them.
 * Incoming messages are copied as string extras into a broadcast limited to this app's package.
 */
package net.renroria.mobile.android.notification.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class AmazonPushService extends ADMMessageHandlerBase {
    public static final String TAG = AmazonPushService.class.getSimpleName();

    /**
     * Built from this class's package name, so it matches the filter AmazonPushNotification
     * registers with.
     */
    public static final String REGISTER_ACTION = AmazonPushService.class.getPackage().getName() + ".amazon.register";
    /**
     * Only a suffix: onMessage prefixes the app package name to form the full action.
     */
    public static final String AMAZON_PUSH_RECEIVE_ACTION = ".push.amazon.receive";

    public static final String SUCCESS_PARAM = "success";
    public static final String REGISTER_ID_PARAM = "registrationId";
    public static final String ERROR_MESSAGE_PARAM = "error";

    /**
     * Receiver that hands ADM intents to this service, which it names in the base constructor.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            super(AmazonPushService.class);
        }
    }

    public AmazonPushService(String className) {
        super(className);
    }

    public AmazonPushService() {
        super(AmazonPushService.class.getName());
    }

    @Override
    protected void onMessage(Intent intent) {
        // Extract the message from the intent.
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            Log.e(TAG, "onMessage: Bundle of intent is null.");
            return;
        }
        final Intent amazonPushReceiveIntent = new Intent(getPackageName() + AMAZON_PUSH_RECEIVE_ACTION);
        // setPackage restricts delivery to receivers inside this app.
        amazonPushReceiveIntent.setPackage(getPackageName());
        for (String key : extras.keySet()) {
            // Every value becomes a String through toString, so receivers must parse numbers or
            // booleans themselves.
            amazonPushReceiveIntent.putExtra(key, extras.get(key).toString());
        }
        Log.d(TAG, "onMessage: sending broadcast with " + amazonPushReceiveIntent + "\n" + intent.getExtras());
        sendBroadcast(amazonPushReceiveIntent);
    }

    @Override
    protected void onRegistrationError(String error) {
        Log.e(TAG, "AmazonPushService:onRegistrationError " + error);
        final Intent intent = new Intent(REGISTER_ACTION);
        intent.putExtra(SUCCESS_PARAM, false);
        intent.putExtra(ERROR_MESSAGE_PARAM, error);
        // Sent locally, so only receivers in this process, such as AmazonPushNotification, see the
        // result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Log.d(TAG, error);
    }

    @Override
    protected void onRegistered(String registrationId) {
        Log.d(TAG, "AmazonPushService:onRegistered");
        final Intent intent = new Intent(REGISTER_ACTION);
        intent.putExtra(SUCCESS_PARAM, true);
        intent.putExtra(REGISTER_ID_PARAM, registrationId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Log.d(TAG, registrationId);
    }

    @Override
    protected void onUnregistered(String registrationId) {
        Log.d(TAG, "AmazonPushService:onUnregistered : " + registrationId);
    }
}
