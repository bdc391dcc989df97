package net.renroria.mobile.android.inappbilling.payerquery;

public interface PayerQueryServiceListener {
    /**
     * status is 1 (paying), 2 (non-paying) or 3 (unknown).
     */
    void onSuccess(int status);

    void onError(Throwable throwable);
}
