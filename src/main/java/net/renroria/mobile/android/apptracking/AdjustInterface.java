/*
 * Tracking contract with two implementations: AdjustAndroid sends through the Adjust SDK, and
 * AdjustDesktop only logs. The boolean sends return true when the event was handed off, and false
 * when it was rejected or had already been sent.
 */
package net.renroria.mobile.android.apptracking;

import java.util.Map;

public interface AdjustInterface {

    /**
     * In AdjustAndroid, FIRST_GAME_END is limited to once per user id; GENERIC gets no extra
     * check.
     */
    enum EventType {
        GENERIC, FIRST_GAME_END
    }

    boolean sendEvent(String userId, EventType eventType, String eventToken);

    boolean sendEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters);

    void sendPurchaseEvent(String userId, String firstPurchaseApiKey, String purchaseApiKey, double netRevenue, String currency);

    boolean sendOneTimeEvent(String userId, EventType eventType, String eventToken);

    boolean sendOneTimeEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters);

    void addAdjustCallbackParameters(String userId, String zid);

    void gdprForgetMe();

    String getAdjustId();

    void setEnabled(boolean enabled);
}
