/*
 * Base billing implementation that holds the activity, logger, event bus and last SKU fetch
 * result. onCreate stores the activity and the other lifecycle callbacks do nothing. The purchase,
 * restore, initialization and query methods throw UnsupportedOperationException, so a subclass
 * must override the ones it uses, while isSubscriptionSupported answers false. The static helper
 * builds the per-screen CRM bundle map: generateCrmDataBundleMapFromIabProducts walks the payment
 * packages, generateIabItemList picks each package's store items by product name through
 * findMatchingIabItem, and the merged items are attached to the bundle for that package's screen.
 * Both log methods send each message to the logger and to the session's purchase log.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.inappbilling.crm.CrmPaymentModel;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentPackageModel;
import net.renroria.mobile.android.inappbilling.crm.IabProduct;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;

public class AndroidIabBase implements ActivityLifeCycleInterface, IabInterface {

    protected Activity activity;
    protected Logger logger;

    protected SessionLogger sessionLogger;

    protected Bus bus;

    /**
     * Set only through setSkuFetchUrlResult in this class and returned as is by
     * getSkuFetchUrlResult. It stays null until set.
     */
    protected JSONObject skuFetchUrlResult;

    public AndroidIabBase(final Bus bus, final Logger logger) {
        this.bus = bus;
        this.logger = logger;
    }

    /**
     * Must run before any subclass code that uses activity, which stays null until then.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Returns false for every request code, so this class treats no activity result as
        // handled.
        return false;
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onRestart() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // do nothing
    }

    @Override
    public void purchase(final String productSku, final PurchaseBundle purchaseBundle) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public boolean isSubscriptionSupported() {
        return false;
    }

    @Override
    public void subscribe(final String sku, final PurchaseBundle purchaseBundle) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void changeSubscription(final String oldSku, final String newSku, final PurchaseBundle purchaseBundle) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void restore(final OwnedItem item) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public IabItem getCachedItemDetails(String sku) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void initializePurchaseService(final List<SkuItem> skuList, final IabManager.QueryInventoryListener queryInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void initializePurchaseService(final String skuUrl, final IabManager.PaymentItemParser parser, final IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void initializePurchaseService(final String gameId, final String clientKey, final InAppBillingListener inAppBillingListener, boolean shouldUnlockTestProduct) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void queryInventory(final List<SkuItem> skuItems, final IabManager.QueryInventoryListener queryInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void queryOwnedSubscriptions(IabManager.QuerySubscriptionInventoryListener querySubscriptionInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    /**
     * sessionLogger is not assigned by this class, so it must be set before either log method
     * runs. This overload logs at debug level and the Throwable overload at warning level; the
     * session log gets only the message text.
     */
    protected void log(String message) {
        logger.d(message);
        sessionLogger.appendPurchaseLog(message);
    }

    protected void log(String message, Throwable t) {
        logger.w(message, t);
        sessionLogger.appendPurchaseLog(message);
    }

    @Override
    public JSONObject getSkuFetchUrlResult() {
        return skuFetchUrlResult;
    }

    public void setSkuFetchUrlResult(final JSONObject skuFetchUrlResult) {
        this.skuFetchUrlResult = skuFetchUrlResult;
    }

    /**
     * Builds one CrmDataBundle per distinct screen. The first package seen for a screen supplies
     * the bundle's set, segment, trigger, campaign group and timers. The item list is replaced for
     * each package of that screen, so the last such package decides it. For example, packages A
     * and B both for screen "shop" give one bundle with A's ids and only B's items. Both arguments
     * must be non-null.
     */
    public static Map<String, CrmDataBundle> generateCrmDataBundleMapFromIabProducts(final CrmPaymentModel crmPaymentModel, final List<IabItem> iabItemList) {
        Map<String, CrmDataBundle> crmDataBundleMap = new HashMap<String, CrmDataBundle>();
        for (CrmPaymentPackageModel paymentPackageModel : crmPaymentModel.getCrmPaymentPackageModelList()) {
            String screen = paymentPackageModel.getScreen();
            if (!crmDataBundleMap.containsKey(screen)) {
                CrmDataBundle crmDataBundle = new CrmDataBundle(
                    paymentPackageModel.getSetId(),
                    paymentPackageModel.getSegmentId(),
                    paymentPackageModel.getTrigger(),
                    paymentPackageModel.getScreen(),
                    paymentPackageModel.getCampaignGroupId(),
                    paymentPackageModel.getCountdownTimer(),
                    paymentPackageModel.getCountdownTimerLeft());
                crmDataBundleMap.put(screen, crmDataBundle);
            }

            List<IabItem> crmIabItemList = generateIabItemList(iabItemList, paymentPackageModel);
            // get cannot return null here, because a bundle for this screen was put in above if it
            // was absent.
            crmDataBundleMap.get(screen).setIabItemList(crmIabItemList);
        }
        return crmDataBundleMap;
    }

    /**
     * Keeps the package's product order and skips products that have no store item with a matching
     * SKU. The matched IabItem from iabItemList is changed in place by mergeProduct and then
     * added, so one object can appear in several bundles.
     */
    private static List<IabItem> generateIabItemList(final List<IabItem> iabItemList, final CrmPaymentPackageModel paymentPackageModel) {
        List<IabItem> crmIabItemList = new ArrayList<IabItem>();
        for (IabProduct iabProduct : paymentPackageModel.getIabProducts()) {
            IabItem iabItemWithThisProduct = findMatchingIabItem(iabProduct, iabItemList);
            if (iabItemWithThisProduct.isEmpty())
                continue;

            iabItemWithThisProduct.mergeProduct(iabProduct);
            crmIabItemList.add(iabItemWithThisProduct);
        }
        return crmIabItemList;
    }

    /**
     * Linear search for an exact, case-sensitive match of item SKU to product name. The first
     * match wins, and IabItem.EMPTY_ITEM is returned for no match. An item with a null SKU makes
     * the comparison throw.
     */
    private static IabItem findMatchingIabItem(final IabProduct iabProduct, final List<IabItem> iabItemList) {
        for (IabItem iabItem : iabItemList)
            if (iabItem.getSku().equals(iabProduct.getName()))
                return iabItem;
        return IabItem.EMPTY_ITEM;
    }
}
