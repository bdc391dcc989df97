/*
 * Sends tracking events through an injected AdjustInterface, pairing each kind of event with a
 * fixed event token. Every send method and addCallbackParameters first check the shared disabled
 * flag and return at once while it is set. disable and gdprForgetMe set that flag, and enable
 * clears it; getAdjustId and these three state changers reach the interface whatever the flag
 * says. initialize goes to the static AdjustAndroid entry point rather than to the injected
 * instance.
 */
package net.renroria.OkeyPlus;

import android.content.Context;

import java.util.HashMap;

import net.renroria.mobile.android.apptracking.AdjustAndroid;
import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;

public class AdjustHelper {
    // A placeholder of the 12 characters the Adjust SDK accepts; a real build puts its own app token here.
    public static final String ADJUST_API_KEY = "YOURAPPTOKEN";
    /**
     * Event tokens; each send method picks one of these, except the purchase send, which passes
     * two.
     */
    public static final String ADJUST_EVENT_POST_INSTALL = "bwixkb";
    public static final String ADJUST_EVENT_FB_LOGIN = "9wpy11";
    public static final String ADJUST_EVENT_GUEST_LOGIN = "k40q3g";
    public static final String ADJUST_EVENT_TOKEN_FIRST_GAME_END = "ttgz1g";
    public static final String ADJUST_EVENT_TOKEN_LEVEL_THREE_REACHED = "p8oy0d";
    public static final String ADJUST_EVENT_TOKEN_FIRST_PURCHASE = "jvla63";
    public static final String ADJUST_EVENT_TOKEN_PURCHASE = "no9ogp";
    private AdjustInterface adjust;
    /**
     * Starts false, so events flow until disable or gdprForgetMe is called.
     */
    private boolean disabled;

    public AdjustHelper(AdjustInterface adjust) {
        this.adjust = adjust;
    }

    /**
     * Not gated by disabled, and does not touch the injected adjust instance.
     */
    public void initialize(Context context, boolean EOSopt, String adjustId) {
        AdjustAndroid.initialize(context, EOSopt, adjustId);
    }

    public void sendFirstGameEndEvent(String peakSoftId) {
        if (disabled) {
            return;
        }
        adjust.sendEvent(peakSoftId, AdjustInterface.EventType.FIRST_GAME_END, ADJUST_EVENT_TOKEN_FIRST_GAME_END);
    }

    public void sendLevelThreeReachedEvent(String peakSoftId) {
        if (disabled) {
            return;
        }
        adjust.sendEvent(peakSoftId, AdjustInterface.EventType.GENERIC, ADJUST_EVENT_TOKEN_LEVEL_THREE_REACHED);
    }

    public void sendFirstPurchaseEvent(PurchaseVerificationEvent verificationEvent) {
        if (disabled) {
            return;
        }
        // Only a successful or already verified purchase is reported; a failed verification sends
        // nothing.
        if (verificationEvent.isSuccessOrAlreadyVerified()) {
            PurchaseBundle purchaseBundle = verificationEvent.getPurchaseSuccessEvent().getPurchaseBundle();
            String peakSoftId = PaymentUtil.readUidFromPurchaseBundle(purchaseBundle);
            // Stays 0.0 when the price text is missing or not a number, since any parse exception
            // is swallowed; for example "4.99" becomes 4.99.
            double price = 0.0D;
            try {
                price = Double.parseDouble(PaymentUtil.readPriceFromPurchaseBundle(purchaseBundle));
            } catch (Exception ignored) {
            }
            String currency = PaymentUtil.readCurrencyFromPurchaseBundle(purchaseBundle);
            // Both the first-purchase token and the general purchase token are passed in one call.
            adjust.sendPurchaseEvent(peakSoftId, ADJUST_EVENT_TOKEN_FIRST_PURCHASE, ADJUST_EVENT_TOKEN_PURCHASE, price, currency);
        }
    }

    public void sendFacebookLogin(String peakSoftId) {
        if (disabled) {
            return;
        }
        adjust.sendEvent(peakSoftId, AdjustInterface.EventType.GENERIC, ADJUST_EVENT_FB_LOGIN);
    }

    public void sendGuestLogin(String peakSoftId) {
        if (disabled) {
            return;
        }
        adjust.sendEvent(peakSoftId, AdjustInterface.EventType.GENERIC, ADJUST_EVENT_GUEST_LOGIN);
    }

    public void sendPostInstall() {
        if (disabled) {
            return;
        }
        HashMap<String, String> callbackParameters = new HashMap<String, String>();
        // Sent without a user id, with a null fourth argument and an empty callback-parameter map.
        adjust.sendEvent(null, AdjustInterface.EventType.GENERIC, ADJUST_EVENT_POST_INSTALL, null, callbackParameters);
    }

    public void addCallbackParameters(String key, String value) {
        if (disabled) {
            return;
        }
        adjust.addAdjustCallbackParameters(key, value);
    }

    public String getAdjustId() {
        return adjust.getAdjustId();
    }

    /**
     * Sets disabled so later sends are dropped, but unlike disable it does not call setEnabled;
     * enable clears the flag again.
     */
    public void gdprForgetMe() {
        adjust.gdprForgetMe();
        disabled = true;
    }

    public void enable() {
        adjust.setEnabled(true);
        disabled = false;
    }

    public void disable() {
        adjust.setEnabled(false);
        disabled = true;
    }
}
