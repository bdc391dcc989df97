/*
 * Receives either the built payment model or the error that ended a fetch.
 */
package net.renroria.mobile.android.inappbilling.crm;

public interface CrmPaymentApiListener {

    void onSuccess(CrmPaymentModel model);

    void onFailure(Throwable exception);
}
