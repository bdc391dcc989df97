/*
 * Sends tracking events to the Adjust SDK. The static initialize must run once before other calls:
 * it starts the SDK and stores the context that gdprForgetMe uses. sendEvent builds an
 * AdjustEvent, checks its token, allows FIRST_GAME_END only once per user, and then adds user and
 * hashed device ids before tracking. The one-time variants also record each token per user in
 * preferences. Those flags are written when checked, before the event is validated or sent.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import java.util.Map;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class AdjustAndroid implements AdjustInterface {

    private Logger log;
    private PreferencesInterface preferencesInterface;
    private UUIdInterface uuIdInterface;

    private static final String PREFERENCES_PREFIX = "Adjust-";
    private static final String PREFERENCES_POSTFIX = "-";
    private static final String PREFERENCES_FIRST_GAME_END = "firstGameEnd";

    /**
     * Static so the lifecycle hooks and every instance share the context from initialize.
     */
    private static Context context;

    public AdjustAndroid(Logger log, PreferencesInterface preferencesInterface, UUIdInterface uuIdInterface) {
        this.log = log;
        this.preferencesInterface = preferencesInterface;
        this.uuIdInterface = uuIdInterface;
    }

    public static void initialize(Context context, boolean enable, String adjustToken) {
        AdjustAndroid.context = context;

        LogLevel logLevel;
        String environment;

        // enable picks the test setup: true gives the sandbox environment with INFO logging, false
        // gives production with ERROR-only logging.
        if (enable) {
            logLevel = LogLevel.INFO;
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        else {
            logLevel = LogLevel.ERROR;
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        AdjustConfig adjustConfig = new AdjustConfig(context, adjustToken, environment);
        adjustConfig.setLogLevel(logLevel);
        Adjust.onCreate(adjustConfig);

    }

    @Override
    public void addAdjustCallbackParameters(String userId, String zid) {
        // Session callback parameters are attached to every later SDK request; the device id is
        // sent only as its MD5 hash.
        Adjust.addSessionCallbackParameter("device_id", ProtocolUtil.md5(uuIdInterface.getDeviceIdentifier()));
        if (userId != null) {
            Adjust.addSessionCallbackParameter("user_id", userId);
        }
        if (zid != null) {
            Adjust.addSessionCallbackParameter("zid", zid);
        }
    }

    @Override
    public String getAdjustId() {
        return Adjust.getAdid();
    }

    @Override
    public void gdprForgetMe() {
        Adjust.gdprForgetMe(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Adjust.setEnabled(enabled);
    }

    /**
     * Static lifecycle hooks that forward the activity's resume and pause to the SDK.
     */
    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    @Override
    public boolean sendEvent(String userId, EventType eventType, String eventToken) {
        return sendEvent(userId, eventType, eventToken, null, null);
    }

    @Override
    public boolean sendEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters) {
        // Rejected before anything is built, because eventType.name() and the repeat check both
        // need it.
        if (eventType == null) {
            log.e("Adjust EventType cannot be null.");
            return false;
        }

        AdjustEvent event = new AdjustEvent(eventToken);

        if (partnerParameters != null) {
            for (String key : partnerParameters.keySet()) {
                event.addPartnerParameter(key, partnerParameters.get(key));
            }
        }

        if (callbackParameters != null) {
            for (String key : callbackParameters.keySet()) {
                event.addCallbackParameter(key, callbackParameters.get(key));
            }
        }

        // check token
        if (!event.isValid()) {
            log.e("Adjust event token \"" + eventToken + "\" is NOT valid.");
            return false;
        }

        // check eventType
        if (userId != null) {
            if (eventTypeWasSentBefore(eventType, userId)) {
                return false;
            }
        }

        // log and send
        log.d("Adjust sending event token \"" + eventToken + "\" with EventType." + eventType.name());
        if (partnerParameters != null) {
            log.d("Adjust printing event token \"" + eventToken + "\" partner parameters: " + Utils.stringMapToString(partnerParameters));
        }
        if (callbackParameters != null) {
            log.d("Adjust printing event token \"" + eventToken + "\" callback parameters: " + Utils.stringMapToString(callbackParameters));
        }
        // Adds user_id and the hashed device_id as callback parameters on top of any the caller
        // passed.
        addTrackingData(userId, event);
        Adjust.trackEvent(event);
        return true;
    }

    @Override
    public void sendPurchaseEvent(String userId, String firstPurchaseApiKey, String purchaseApiKey, double netRevenue, String currency) {
        log.d(String.format("Adjust sending purchase event with [userId:%s][firstPurchaseApiKey:%s][purchaseApiKey:%s][revenue:%s][currencyCode:%s]", userId, firstPurchaseApiKey, purchaseApiKey, netRevenue, currency));
        // Unlike sendEvent, the token is not validated, and firstPurchaseApiKey only appears in
        // the log.
        AdjustEvent adjustEvent = new AdjustEvent(purchaseApiKey);
        adjustEvent.setRevenue(netRevenue, currency);
        addTrackingData(userId, adjustEvent);
        Adjust.trackEvent(adjustEvent);
    }

    private void addTrackingData(String userId, AdjustEvent event) {
        if (userId != null) {
            event.addCallbackParameter("user_id", userId);
        }
        event.addCallbackParameter("device_id", ProtocolUtil.md5(uuIdInterface.getDeviceIdentifier()));
    }

    @Override
    public boolean sendOneTimeEvent(String userId, EventType eventType, String eventToken) {
        // The flag is keyed on the event token, for example Adjust-u1-abc for user u1 and token
        // abc. sendEvent may then also apply the FIRST_GAME_END check, which uses a different key.
        if (!checkEventSentBefore(eventToken, userId)) {
            return sendEvent(userId, eventType, eventToken, null, null);

        }
        return false;
    }

    @Override
    public boolean sendOneTimeEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters) {
        if (!checkEventSentBefore(eventToken, userId)) {
            return sendEvent(userId, eventType, eventToken, partnerParameters, callbackParameters);

        }
        return false;
    }

    /**
     * Only FIRST_GAME_END is tracked; every other type, such as GENERIC, always reports false.
     */
    boolean eventTypeWasSentBefore(EventType eventType, String userId) {

        boolean result = false;

        switch (eventType) {
            case FIRST_GAME_END:
                result = checkEventSentBefore(PREFERENCES_FIRST_GAME_END, userId);
                break;
            default:
                break;
        }

        if (result) {
            log.d("Adjust EventType." + eventType.name() + " was sent for userId \"" + userId + "\" before. Not sending event this time.");
        }

        return result;
    }

    // Marks the event as sent and reports whether it had been sent already.
    private boolean checkEventSentBefore(String eventType, String userId) {
        // Concatenation turns a null userId into the text null, so every call without a user
        // shares one key per event.
        String key = PREFERENCES_PREFIX + userId + PREFERENCES_POSTFIX + eventType;
        if (preferencesInterface.getBoolean(key, false)) {
            return true;
        }

        preferencesInterface.putBoolean(key, true);
        return false;
    }


}
