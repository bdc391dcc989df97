/*
 * Contract for a purchase eligibility check whose result arrives through one of three
 * FraudControlListener callbacks.
 */
package net.renroria.mobile.android.inappbilling;

public interface FraudControlInterface {
    /**
     * Response body that means purchase is allowed.
     */
    public final static String SUCCESS = "1";

    public void checkForFraud(String baseUrl, String userId, FraudControlListener fraudControlListener);
    public void updateKey(String key);

    public interface FraudControlListener {
        void onPurchaseAllowed();
        void onPurchaseForbidden();
        void onFailure();
    }
}
