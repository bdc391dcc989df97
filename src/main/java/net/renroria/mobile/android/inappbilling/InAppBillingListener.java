/*
 * Receives a CrmDataBundleContainer on success or a reason string on failure.
 */
package net.renroria.mobile.android.inappbilling;

public interface InAppBillingListener {
    public void onSuccess(CrmDataBundleContainer crmDataBundleContainer);

    public void onFailure(String reason);
}
