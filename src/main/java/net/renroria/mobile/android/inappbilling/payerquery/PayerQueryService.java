package net.renroria.mobile.android.inappbilling.payerquery;

/**
 * Tells whether a user has paid before. Status values: 1 = paying, 2 = non-paying, 3 = unknown.
 */
public interface PayerQueryService {
    /**
     * Answers from memory or preferences only; no request is made.
     */
    int getStatus(String uid);

    void checkStatus(String uid, String url, PayerQueryServiceListener listener);

    void updateKey(String key);

    void updateStatus(int status, String uid);
}
