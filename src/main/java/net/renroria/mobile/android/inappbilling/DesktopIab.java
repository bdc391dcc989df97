/*
 * Answers the billing calls without any store. A purchase posts a verification event on the bus
 * right away, as success or failure depending on the shouldFail flag, and the subscription calls
 * post a failure. The item catalog comes from one of three places: a list given to
 * initializeItems, a JSON object given to initalizeItems and parsed on the next URL-based
 * initialization, or CRM products fetched over HTTP and given generated SKUs. getCachedItemDetails
 * and the list-based initialization read whatever itemList holds at the time, so the order of the
 * initialization calls decides what they see.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApi;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiListener;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentModel;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentPackageModel;
import net.renroria.mobile.android.inappbilling.crm.IabProduct;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;

public class DesktopIab implements IabInterface {

    /**
     * The cached catalog, which stays null until one of the initialization paths fills it.
     */
    private List<IabItem> itemList;
    private JSONObject jsonItemList;

    private Bus bus;
    private Logger logger;
    private HttpRequestInterface httpInterface;
    private ApplicationBuildInterface buildInterface;

    /**
     * Chooses the purchase outcome. It is false by default and changes only through setShouldFail.
     */
    private boolean shouldFail = false;

    public DesktopIab(final Bus bus, final Logger logger, final HttpRequestInterface httpInterface, final ApplicationBuildInterface buildInterface) {
        this.bus = bus;
        this.logger = logger;
        this.httpInterface = httpInterface;
        this.buildInterface = buildInterface;
    }

    public void initializeItems(final List<IabItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Clears itemList, so getCachedItemDetails returns null and the list-based initialization
     * fails until the URL-based initializePurchaseService parses this JSON and refills the list.
     */
    public void initalizeItems(JSONObject jsonItemList) {
        this.itemList = null;
        this.jsonItemList = jsonItemList;
    }

    @Override
    public void purchase(final String sku, final PurchaseBundle purchaseBundle) {
        // A null bundle is replaced by a new PurchaseBundle. The event carries the SKU, an empty
        // string and PLAY_STORE as the payment type.
        final PurchaseBundle pBundle = purchaseBundle == null ? new PurchaseBundle() : purchaseBundle;
        PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, "", pBundle)
                .paymentType(PaymentType.PLAY_STORE)
                .build();
        if (shouldFail) {
            bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false, ""));
        } else {
            bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, false, ""));
        }
    }

    @Override
    public boolean isSubscriptionSupported() {
        return true;
    }

    @Override
    public void subscribe(final String sku, final PurchaseBundle purchaseBundle) {
        // Always posts a failed verification for any SKU. The given bundle is passed on as is,
        // even when it is null.
        PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, "", purchaseBundle)
                .paymentType(PaymentType.PLAY_STORE)
                .build();
        bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false, ""));
    }

    @Override
    public void changeSubscription(final String oldSku, final String newSku, final PurchaseBundle purchaseBundle) {
        // Always posts a failed verification, and the event names newSku.
        PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(newSku, "", purchaseBundle)
                .paymentType(PaymentType.PLAY_STORE)
                .build();
        bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false, ""));
    }

    @Override
    public void restore(final OwnedItem item) {
        // do nothing
    }

    /**
     * Linear search for an exact SKU in itemList. Returns null when no catalog is loaded or no
     * item matches.
     */
    @Override
    public IabItem getCachedItemDetails(String sku) {
        if (itemList != null)
            for (IabItem iabItem : itemList) {
                if (iabItem.getSku().equals(sku)) {
                    return iabItem;
                }
            }

        return null;
    }

    @Override
    public void initializePurchaseService(final List<SkuItem> skuList, final IabManager.QueryInventoryListener queryInventoryListener) {
        initializePurchaseService(queryInventoryListener);
    }

    @Override
    public void initializePurchaseService(final String skuUrl, IabManager.PaymentItemParser parser, IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        // Fails when neither catalog source was set. When both are set, the JSON catalog takes
        // precedence over the plain list.
        if (itemList == null && jsonItemList == null) {
            paymentItemContainerListener.onFailure(IabFailure.emptySkuList("Desktop impl : Item list or json item list is null."));
            return;
        }

        if (jsonItemList != null) {
            PaymentItemContainerInterface paymentItemContainer;
            try {
                // After a successful parse, the container's items become the cached itemList.
                // jsonItemList is kept, so each later call parses it again and replaces itemList.
                paymentItemContainer = parser.parsePayment(jsonItemList);
                itemList = paymentItemContainer.getAllItemsAsIabItems();
                paymentItemContainerListener.onSuccess(paymentItemContainer);
            } catch (Exception e) {
                // Any exception thrown in the try block, whether from parsing or from the
                // listener's onSuccess, is reported as an empty SKU list failure.
                paymentItemContainerListener.onFailure(IabFailure.emptySkuList("Desktop impl : Payment parser can not parse json item list."));
            }
        } else {
            // A plain list is wrapped as the container's default item list.
            paymentItemContainerListener.onSuccess(new PaymentItemContainer.Builder().defaultItemList(itemList).build());
        }
    }

    @Override
    public void initializePurchaseService(final String accessToken, final String gameInstanceId,
                                          final InAppBillingListener listener, final boolean isTestMode) {
        // A new CRM client is created for each call, and test mode is set on it before the fetch.
        // The result arrives through the callback below.
        CrmPaymentApi crmPaymentApi = new CrmPaymentApiImpl(logger, httpInterface);
        crmPaymentApi.enableTestMode(isTestMode);
        crmPaymentApi.fetchProducts(accessToken, gameInstanceId, new CrmPaymentApiListener() {
            @Override
            public void onFailure(Throwable error) {
                // Only the error's message reaches the listener.
                listener.onFailure(error.getMessage());
            }

            @Override
            public void onSuccess(CrmPaymentModel crmPaymentModel) {
                List<IabItem> iabItemList;
                // itemList is replaced by a fresh list that collects the items of every package,
                // in package order and then product order.
                itemList = new ArrayList<IabItem>();
                for (CrmPaymentPackageModel crmPaymentPackageModel : crmPaymentModel.getCrmPaymentPackageModelList()) {
                    final List<IabProduct> iabProducts = crmPaymentPackageModel.getIabProducts();
                    iabItemList = new ArrayList<IabItem>(iabProducts.size());

                    // The doubling value only builds the SKU and restarts for each package. The
                    // first product of every package gets "TRY2.0", the second "TRY4.0" and so on,
                    // because String.valueOf of a double keeps its ".0". Two packages of two
                    // products each give TRY2.0, TRY4.0, TRY2.0, TRY4.0, and getCachedItemDetails
                    // returns the first match.
                    double itemPrice = 2;
                    String itemSku;
                    for (IabProduct iabProduct : iabProducts) {
                        itemSku = "TRY" + String.valueOf(itemPrice);
                        itemPrice *= 2; // 2, 4, 8, 16, 32 etc.
                        // The item is built from the generated SKU and the product name.
                        // mergeProduct then applies the product to it before it is collected.
                        IabItem crmIabItem = new IabItem("", "", itemSku, iabProduct.getName());
                        crmIabItem.mergeProduct(iabProduct);
                        iabItemList.add(crmIabItem);
                    }
                    itemList.addAll(iabItemList);
                }
                // The whole collected list is matched against every package to build the
                // per-screen bundles that are handed to the listener.
                listener.onSuccess(new CrmDataBundleContainer(AndroidIabBase.generateCrmDataBundleMapFromIabProducts(crmPaymentModel, itemList)));
            }
        });
    }

    @Override
    public void queryInventory(final List<SkuItem> skuItems, final IabManager.QueryInventoryListener queryInventoryListener) {
        // Makes one item per requested SKU, in order, with fixed title, description and "1" texts.
        // itemList is left untouched, and the listener always gets onSuccess, with an empty list
        // when the request is empty.
        List<IabItem> iabItemList = new ArrayList<>();
        for(SkuItem skuItem: skuItems){
            iabItemList.add(new IabItem("title", "description", "1", skuItem.getSku()));
        }
        queryInventoryListener.onSuccess(iabItemList);
    }

    @Override
    public void queryOwnedSubscriptions(IabManager.QuerySubscriptionInventoryListener querySubscriptionInventoryListener) {
        // Always fails with an empty SKU list failure.
        querySubscriptionInventoryListener.onFailure(IabFailure.emptySkuList("Desktop impl : Item list is null."));
    }

    /**
     * Reports the current itemList, whichever path filled it, or fails while it is null. The SKU
     * list passed to the public overload is ignored.
     */
    private void initializePurchaseService(final IabManager.QueryInventoryListener queryInventoryListener) {
        if (itemList == null) {
            queryInventoryListener.onFailure(IabFailure.emptySkuList("Desktop impl : Item list is null."));
        } else {
            queryInventoryListener.onSuccess(itemList);
        }
    }

    public void setShouldFail(boolean shouldFail) {
        this.shouldFail = shouldFail;
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public JSONObject getSkuFetchUrlResult() {
        // Always returns null, because this class keeps no SKU fetch result.
        return null;
    }
}
