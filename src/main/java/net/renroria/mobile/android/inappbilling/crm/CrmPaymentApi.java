package net.renroria.mobile.android.inappbilling.crm;

/**
 * Fetches the payment packages a CRM campaign offers to a user.
 */
public interface CrmPaymentApi {
    void fetchProducts(String userId, String apiKey, CrmPaymentApiListener listener);

    /**
     * Selects the staging endpoint instead of production.
     */
    void enableTestMode(boolean enable);
}
