/*
 * Declares storage for pending purchases: retry records looked up by receipt, bundle files looked
 * up by sku, a listing of known skus and bulk removal.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.Set;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

public interface IReceiptFiles {
    String write(Receipt receipt, PurchaseBundle bundle);
    PurchaseBundle read(Receipt receipt);
    boolean delete(Receipt receipt);
    PurchaseBundle readBundleFile(String sku);
    String writeBundleFile(PurchaseBundle bundle);
    boolean deleteBundleFile(String sku);
    Set<String> getSkuSet();
    void deleteAllFiles();
}
