/*
 * Log-only AdjustInterface that contacts no tracking service. Each send writes the token, type and
 * any parameters to the logger and reports success. The one-time variants keep no record, so they
 * return true on every call. The remaining calls do nothing, and getAdjustId returns an empty
 * string.
 */
package net.renroria.mobile.android.apptracking;

import java.util.Map;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;

public class AdjustDesktop implements AdjustInterface {

    private Logger log;

    public AdjustDesktop(Logger log) {
        this.log = log;
    }

    @Override
    public boolean sendEvent(String userId, EventType eventType, String eventToken) {
        return sendEvent(userId, eventType, eventToken, null, null);
    }

    @Override
    public boolean sendEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters) {
        // log only
        log.d("Adjust (Desktop) sending event token \"" + eventToken + "\" with EventType." + eventType.name());
        if (partnerParameters != null) {
            log.d("Adjust (Desktop) printing event token \"" + eventToken + "\" partner parameters: " + Utils.stringMapToString(partnerParameters));
        }
        if (callbackParameters != null) {
            log.d("Adjust (Desktop) printing event token \"" + eventToken + "\" callback parameters: " + Utils.stringMapToString(callbackParameters));
        }
        // Returns true for any token, since nothing is validated or sent.
        return true;
    }

    @Override
    public void sendPurchaseEvent(String userId, String firstPurchaseApiKey, String purchaseApiKey, double netRevenue, String currency) {
        log.d(String.format("Adjust (Desktop) sending purchase event with [userId:%s][firstPurchaseApiKey:%s][purchaseApiKey:%s][revenue:%s][currencyCode:%s]", userId, firstPurchaseApiKey, purchaseApiKey, netRevenue, currency));
    }

    @Override
    public boolean sendOneTimeEvent(String userId, EventType eventType, String eventToken) {
        // No flag is stored, so repeated one-time calls all succeed.
        return sendEvent(userId, eventType, eventToken);
    }

    @Override
    public boolean sendOneTimeEvent(String userId, EventType eventType, String eventToken, Map<String, String> eventPartnerParameters, Map<String, String> eventCallbackParameters) {
        return sendEvent(userId, eventType, eventToken, eventPartnerParameters, eventCallbackParameters);

    }

    @Override
    public void addAdjustCallbackParameters(String userId, String zid) {

    }

    @Override
    public void gdprForgetMe() {
    }

    @Override
    public String getAdjustId() {
        // Returns an empty string rather than null.
        return "";
    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
