/*
 * Describes the outcome of verifying a purchase and is built through static factories, each of
 * which fixes the state and which event object is present. The success, subscription, failed,
 * already-verified and error factories carry the PurchaseSuccessEvent and leave the failure event
 * null. Both unsuccessfulPurchase factories carry a PurchaseFailureEvent and leave the success
 * event null. Consumers read the state directly or through isSuccess and
 * isSuccessOrAlreadyVerified, while the nested PlayStoreResponse and VerificationState hold named
 * codes and states.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

public class PurchaseVerificationEvent {

    private PurchaseSuccessEvent purchaseSuccessEvent;
    private PurchaseFailureEvent purchaseFailureEvent;
    private VerificationState state;
    /**
     * Starts as an empty string and stays so for successSubscription and the two-argument
     * unsuccessfulPurchase, which never set it.
     */
    private String verificationResponse = "";
    /**
     * Set only by the error factory; null in every other state.
     */
    private Throwable throwable;
    /**
     * Copied from the caller's argument in every factory; the event does not derive it from the
     * purchase bundle.
     */
    private boolean isRetry;

    /**
     * Keeps the server's response text so callers can read what the verification endpoint
     * returned.
     */
    public static PurchaseVerificationEvent success(final PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry,
                                                    final String verificationResponse) {
        PurchaseVerificationEvent purchaseVerificationEvent = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.SUCCESS;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.verificationResponse = verificationResponse;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    /**
     * Unlike success, takes no server response, so getVerificationResponse returns the empty
     * string.
     */
    public static PurchaseVerificationEvent successSubscription(final PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry) {
        PurchaseVerificationEvent purchaseVerificationEvent = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.SUCCESS_SUBSCRIPTION;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    public static PurchaseVerificationEvent failed(final PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry,
                                                   final String verificationResponse) {
        PurchaseVerificationEvent purchaseVerificationEvent = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.FAILED;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.verificationResponse = verificationResponse;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    /**
     * Same shape as success and failed; only the state differs.
     */
    public static PurchaseVerificationEvent alreadyVerified(final PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry,
                                                            final String verificationResponse) {
        PurchaseVerificationEvent purchaseVerificationEvent = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.ALREADY_VERIFIED;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.verificationResponse = verificationResponse;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    /**
     * The only factory that records a Throwable; the response text is stored beside it.
     */
    public static PurchaseVerificationEvent error(final PurchaseSuccessEvent purchaseSuccessEvent, Throwable throwable,
                                                  boolean isRetry, final String verificationResponse) {
        PurchaseVerificationEvent purchaseVerificationEvent = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.ERROR;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.throwable = throwable;
        purchaseVerificationEvent.verificationResponse = verificationResponse;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    public static PurchaseVerificationEvent unsuccessfulPurchase(final PurchaseFailureEvent purchaseFailureEvent,
                                                                 boolean isRetry, final String verificationResponse) {
        PurchaseVerificationEvent verificationEvent = new PurchaseVerificationEvent();
        verificationEvent.state = VerificationState.UNSUCCESSFUL_MARKET_PURCHASE;
        verificationEvent.purchaseFailureEvent = purchaseFailureEvent;
        verificationEvent.verificationResponse = verificationResponse;
        verificationEvent.isRetry = isRetry;
        return verificationEvent;
    }

    /**
     * Same as the three-argument form but without a response, leaving it as the empty string.
     */
    public static PurchaseVerificationEvent unsuccessfulPurchase(final PurchaseFailureEvent purchaseFailureEvent,
                                                                 boolean isRetry) {
        PurchaseVerificationEvent verificationEvent = new PurchaseVerificationEvent();
        verificationEvent.state = VerificationState.UNSUCCESSFUL_MARKET_PURCHASE;
        verificationEvent.purchaseFailureEvent = purchaseFailureEvent;
        verificationEvent.isRetry = isRetry;
        return verificationEvent;
    }

    public VerificationState getState() {
        return state;
    }

    /**
     * Counts SUCCESS and ALREADY_VERIFIED as positive outcomes; SUCCESS_SUBSCRIPTION is not
     * included, so subscription successes must be checked through getState.
     */
    public boolean isSuccessOrAlreadyVerified() {
        return VerificationState.SUCCESS.equals(state) || VerificationState.ALREADY_VERIFIED.equals(state);
    }

    public PurchaseSuccessEvent getPurchaseSuccessEvent() {
        return purchaseSuccessEvent;
    }

    public PurchaseFailureEvent getPurchaseFailureEvent() {
        return purchaseFailureEvent;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isRetry() {
        return isRetry;
    }

    /**
     * Narrower than isSuccessOrAlreadyVerified: true only for SUCCESS.
     */
    public boolean isSuccess() {
        return state == VerificationState.SUCCESS;
    }

    public String getVerificationResponse() {
        return verificationResponse;
    }

    @Override
    public String toString() {
        // verificationResponse is left out of this text, so logs built from it do not include the
        // server body.
        return "PurchaseVerificationEvent{" +
                "purchaseSuccessEvent=" + purchaseSuccessEvent +
                ", purchaseFailureEvent=" + purchaseFailureEvent +
                ", state=" + state +
                ", throwable=" + throwable +
                ", isRetry=" + isRetry +
                '}';
    }

    /**
     * Named integer response codes 0 through 8, grouped under this holder class with no behaviour
     * of its own.
     */
    public static class PlayStoreResponse {
        public static final int RESULT_OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int RESULT_ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * Each state is set by its matching factory; UNSUCCESSFUL_MARKET_PURCHASE is the one state
     * that comes with a failure event instead of a success event.
     */
    public enum VerificationState {
        SUCCESS,
        FAILED,
        ALREADY_VERIFIED,
        ERROR,
        UNSUCCESSFUL_MARKET_PURCHASE,
        SUCCESS_SUBSCRIPTION
    }
}
