/*
 * Contract that each store-specific billing implementation fulfils, covering setup, inventory and
 * subscription queries, purchase, subscription change, restore and lookup of cached item details.
 * Setup comes in three forms that differ in what they take and whom they report to.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.List;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;

public interface IabInterface {
    public JSONObject getSkuFetchUrlResult();
    /**
     * Setup that reports through InAppBillingListener and takes a flag for verifying purchases on
     * a server.
     */
    public void initializePurchaseService(String productionMasterKey,
                                          String remoteUrl,
                                          InAppBillingListener inAppBillingListener,
                                          boolean verifyFromServer);
    /**
     * Setup taking a payment item parser and a container listener instead of a URL.
     */
    public void initializePurchaseService(String productionMasterKey,
                                          IabManager.PaymentItemParser listener,
                                          IabManager.PaymentItemContainerListener paymentItemContainerListener);

    public void initializePurchaseService(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener);
    public void queryInventory(List<SkuItem> skuItemList, IabManager.QueryInventoryListener listener);

    public boolean isSubscriptionSupported();
    public void queryOwnedSubscriptions(IabManager.QuerySubscriptionInventoryListener listener);

    public void subscribe(String oemItemId, PurchaseBundle purchaseBundle);
    /**
     * Takes the SKU being replaced alongside the new item id.
     */
    public void changeSubscription(String oldSku, String oemItemId, PurchaseBundle purchaseBundle);

    public void purchase(String oemItemId, PurchaseBundle purchaseBundle);
    public void restore(OwnedItem ownedItem);

    public IabItem getCachedItemDetails(String oemItemId);

    public List<OwnedItem> getNonConsumableItems();
}
