package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

/**
 * Checks a store purchase with the game server before the goods are granted.
 */
public interface PurchaseVerifierInterface {

    void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener verificationListener);

    /**
     * Exactly one callback is made per verify call. message is the server's response body.
     */
    interface VerificationListener {
        void onVerificationSuccess(String message);

        void onVerificationFailed(String message);

        void onAlreadyVerified(String message);

        void onError(Throwable throwable, String message);
    }
}
