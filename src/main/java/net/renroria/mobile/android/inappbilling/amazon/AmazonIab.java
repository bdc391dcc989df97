/*
 * Connects the app's in-app billing layer to the Amazon Appstore purchasing SDK. Each
 * initializePurchaseService overload first builds the SKU set, from a SkuItem list, a parsed
 * payment item container or CRM products. It adds the SKUs of stored receipt files, registers this
 * object as the SDK listener and asks for user data. The user-data callback then requests product
 * data and purchase updates. Product data becomes cached IabItems handed to whichever listener is
 * set. Each receipt returned by a purchase or by purchase updates is stored with its bundle,
 * verified, posted on the bus as a PurchaseVerificationEvent and, when verification gives an
 * answer, reported to Amazon as fulfilled.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.AndroidIabBase;
import net.renroria.mobile.android.inappbilling.CrmDataBundle;
import net.renroria.mobile.android.inappbilling.CrmDataBundleContainer;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.InAppBillingListener;
import net.renroria.mobile.android.inappbilling.PaymentItemContainerInterface;
import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApi;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiListener;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentModel;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

/**
 * Acts as the Amazon PurchasingListener, so all SDK responses arrive in the on...Response methods.
 * State set by one call, such as currentBundle or queryInventoryListener, is read by later
 * callbacks.
 */
public class AmazonIab extends AndroidIabBase implements PurchasingListener {
    /**
     * SKUs sent to PurchasingService.getProductData once user data arrives. Each init overload
     * clears or replaces the set, and retry-file SKUs are then added.
     */
    private Set<String> productSkus = new HashSet<String>();
    /**
     * Product details keyed by SKU, filled by cacheIabItems and read when a purchase event needs a
     * price. Later responses overwrite entries with the same SKU; nothing removes them.
     */
    private Map<String, IabItem> cachedIabItems = new ConcurrentHashMap<String, IabItem>();
    /**
     * ENTITLED items whose verification succeeded or was already done. Duplicates are skipped
     * through OwnedItem equality.
     */
    private List<OwnedItem> entitledItems = new ArrayList<OwnedItem>();
    private IabFactoryInterface.MarketType marketType = IabFactoryInterface.MarketType.AMAZON;
    /**
     * Marketplace from the last successful user-data response, used to pick the currency code. It
     * is null before that response.
     */
    private String marketPlace;
    private String amazonUserId;
    /**
     * Created in onCreate; purchase refuses to run while it is still null.
     */
    private IReceiptFiles receiptFiles;
    private IabManager iabManager;
    /**
     * Receives product-data, user-data and purchase-update failures. When set, it takes precedence
     * over paymentItemContainerListener.
     */
    private IabManager.QueryInventoryListener queryInventoryListener;
    private PaymentItemContainerInterface paymentItemContainerModel;
    private IabManager.PaymentItemContainerListener paymentItemContainerListener;
    private AmazonBillingUtil amazonBillingUtil;
    private ApplicationBuildInterface buildInterface;
    private PurchaseVerifierInterface purchaseVerifierInterface;
    private HttpRequestInterface httpInterface;
    private Files fileModule;
    private TaskExecutorInterface taskExecutor;
    /**
     * Set only by the CRM init overload. When non-null, Amazon product data is merged into these
     * items instead of building new ones.
     */
    private List<IabItem> campaignIabItems;
    /**
     * Bundle of the most recent purchase call. Non-retry receipts and failed purchase responses
     * use it, so it always refers to the last purchase started.
     */
    private PurchaseBundle currentBundle;

    public AmazonIab(Bus bus, Logger logger,
                     PurchaseVerifierInterface purchaseVerifierInterface,
                     ApplicationBuildInterface buildInterface,
                     HttpRequestInterface httpInterface,
                     SessionLogger sessionLogger,
                     Files fileModule,
                     TaskExecutorInterface taskExecutor) {
        // The base constructor gets the bus and logger. The remaining dependencies are kept for
        // the SDK callbacks, and receipt storage waits for onCreate.
        super(bus, logger);

        this.buildInterface = buildInterface;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        this.httpInterface = httpInterface;
        this.sessionLogger = sessionLogger;
        this.fileModule = fileModule;
        this.taskExecutor = taskExecutor;
        this.amazonBillingUtil = new AmazonBillingUtil(logger);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.receiptFiles = new ReceiptFiles(buildInterface.getPackageName(),
                logger,
                fileModule,
                sessionLogger);
    }

    @Override
    public void purchase(String skuToPurchase, PurchaseBundle bundle) {
        // Without receipt storage no receipt could be kept for retry, so an unsuccessful
        // verification event is posted and the SDK is never called.
        if (receiptFiles == null) {
            String failureCause = "Receipt files is null. Purchase not allowed for item " + skuToPurchase;
            debug(failureCause);
            PurchaseFailureEvent failureEvent = new PurchaseFailureEvent(failureCause, PaymentType.AMAZON_STORE);
            bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(failureEvent, false));
            return;
        }

        try {
            debug("Purchasing itemId " + skuToPurchase);
            // Replaces any earlier bundle. A response from an older purchase will then see this
            // newer bundle.
            currentBundle = preparePurchaseBundle(skuToPurchase, bundle);

            // A null result from the bundle write stops the purchase with only a log entry; no
            // failure event is posted.
            if (receiptFiles.writeBundleFile(currentBundle) != null) {
                PurchasingService.purchase(skuToPurchase);
            } else {
                debug("Purchase not allowed. Cause : Failed to save bundle file.");
            }
        } catch (Exception e) {
            // Any exception is logged and reported to the session log only; callers receive no bus
            // event.
            warn("Purchase failed for item " + skuToPurchase, e);
        }
    }

    /**
     * Records the SKU under PB_SKU so later steps can find the bundle file. With null, a new
     * bundle with {PB_SKU: "gem_100"} is built for "gem_100". Otherwise the caller's bundle map
     * gets PB_SKU overwritten, and that same object is returned.
     */
    private PurchaseBundle preparePurchaseBundle(String skuToPurchase, PurchaseBundle bundle) {
        if(bundle == null) {
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("PB_SKU", skuToPurchase);
            bundle = new PurchaseBundle(dataMap);
        } else {
            bundle.getBundleData().put("PB_SKU", skuToPurchase);
        }

        return bundle;
    }

    @Override
    public IabItem getCachedItemDetails(String sku) {
        return cachedIabItems.get(sku);
    }

    @Override
    public void initializePurchaseService(List<SkuItem> productSkusToPurchase, IabManager.QueryInventoryListener queryInventoryListener) {
        this.queryInventoryListener = queryInventoryListener;
        // Clearing keeps SKUs from an earlier init out of this product request.
        productSkus.clear();

        for (SkuItem sku : productSkusToPurchase) {
            productSkus.add(sku.getSku());
        }

        // SKUs of receipts still on disk are also requested, so a retried receipt finds a cached
        // item with a price.
        updateProductSkusWithRetryFiles();

        debug("Initializing purchasing service... SandboxMode : " + PurchasingService.IS_SANDBOX_MODE);
        this.iabManager = IabManager.amazonIabManager(this, this.activity, this.logger, this.bus, this.httpInterface, this.sessionLogger, this.taskExecutor);
        PurchasingService.registerListener(this.activity, this);
        PurchasingService.getUserData();
    }

    @Override
    public void initializePurchaseService(String gameCode, IabManager.PaymentItemParser paymentItemParser, IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        this.paymentItemContainerListener = paymentItemContainerListener;
        this.iabManager = IabManager.amazonIabManager(this, this.activity, this.logger, this.bus, this.httpInterface, this.sessionLogger, this.taskExecutor);
        this.productSkus.clear();

        iabManager.fetchAndParseIabItems(gameCode, paymentItemParser, new IabManager.ParseIabItemListener() {
            @Override
            public void onSuccess(PaymentItemContainerInterface paymentItemContainerModel) {
                AmazonIab.this.paymentItemContainerModel = paymentItemContainerModel;
                // Replaces the set object instead of adding to it, so only the container's SKUs
                // plus the retry-file SKUs below are requested.
                AmazonIab.this.productSkus = AmazonIab.this.paymentItemContainerModel.getAllIabItemsAsSkuStringSet();

                updateProductSkusWithRetryFiles();

                PurchasingService.registerListener(AmazonIab.this.activity, AmazonIab.this);
                PurchasingService.getUserData();
            }

            @Override
            public void onFailed(IabFailure iabFailure) {
                // On failure the Amazon SDK is never registered, so no further callbacks follow
                // for this init.
                AmazonIab.this.paymentItemContainerListener.onFailure(iabFailure);
            }
        });
    }

    @Override
    public void initializePurchaseService(String gameCode,
                                          String applicationName,
                                          final InAppBillingListener listener,
                                          boolean testUrl) {
        this.productSkus.clear();
        this.iabManager = IabManager.amazonIabManager(this, this.activity, this.logger, this.bus, this.httpInterface, this.sessionLogger, this.taskExecutor);
        CrmPaymentApi crmPaymentApi = new CrmPaymentApiImpl(logger, httpInterface);
        // Chooses the test endpoint when testUrl is true, and must be set before fetchProducts.
        crmPaymentApi.enableTestMode(testUrl);
        crmPaymentApi.fetchProducts(gameCode, applicationName, new CrmPaymentApiListener() {
            @Override
            public void onFailure(Throwable error) {
                listener.onFailure("Failed to query crm payment items " + error.getMessage());
                log("Failed to query crm payment items", error);
            }

            @Override
            public void onSuccess(final CrmPaymentModel crmPaymentModel) {
                List<String> crmPaymentModelAsSkuStrings = CrmPaymentModel.getItemsAsSkuStrings(crmPaymentModel.getCrmPaymentPackageModelList());
                // Adds to the set cleared above, so only CRM SKUs plus retry-file SKUs are
                // requested.
                AmazonIab.this.productSkus.addAll(crmPaymentModelAsSkuStrings);

                updateProductSkusWithRetryFiles();

                log("Fetched crm items. productSkus = " + AmazonIab.this.productSkus);
                // Keeping the CRM items makes onProductDataResponse fill them in place rather than
                // creating plain items.
                AmazonIab.this.campaignIabItems = CrmPaymentModel.getItemsAsIabItems(crmPaymentModel.getCrmPaymentPackageModelList());

                // The listener must be in place before getUserData, because its failures and the
                // product data are delivered to it.
                prepareQueryInventoryListener(listener, crmPaymentModel);

                PurchasingService.registerListener(AmazonIab.this.activity, AmazonIab.this);
                PurchasingService.getUserData();
            }
        });
    }

    /**
     * Any listener from an earlier init is told it was cancelled before being replaced, so each
     * caller receives exactly one answer from this step.
     */
    private void prepareQueryInventoryListener(final InAppBillingListener listener, final CrmPaymentModel crmPaymentModel) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onFailure(IabFailure.multipleInitIabCall("Cancelling previous init request."));
        }

        this.queryInventoryListener = new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> inventory) {
                // Builds the map from the CRM model and the Amazon inventory, so the caller
                // receives CRM data priced by the store.
                Map<String, CrmDataBundle> crmDataBundleMap = generateCrmDataBundleMapFromIabProducts(crmPaymentModel, inventory);
                CrmDataBundleContainer crmDataBundleContainer = new CrmDataBundleContainer(crmDataBundleMap);
                listener.onSuccess(crmDataBundleContainer);
            }

            @Override
            public void onFailure(IabFailure failure) {
                listener.onFailure(failure.getErrorMessage());
            }
        };
    }

    /**
     * Does nothing before onCreate has created receipt files; otherwise every stored receipt's SKU
     * is added to the request set.
     */
    private void updateProductSkusWithRetryFiles() {
        if (receiptFiles != null) {
            productSkus.addAll(receiptFiles.getSkuSet());
        }
    }

    @Override
    public void queryInventory(List<SkuItem> skus, IabManager.QueryInventoryListener queryInventoryListener) {
        if (skus != null && !skus.isEmpty()) {
            this.queryInventoryListener = queryInventoryListener;

            Set<String> amazonSkus = new HashSet<String>();

            for (SkuItem sku : skus) {
                amazonSkus.add(sku.getSku());
            }

            PurchasingService.getProductData(amazonSkus);
        } else {
            // A null or empty list fails at once, and the previous listener stays in place.
            queryInventoryListener.onFailure(IabFailure.emptySkuList("Sku list is empty."));
        }
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        return entitledItems;
    }

    @Override
    public boolean isSubscriptionSupported() {
        return false;
    }

    @Override
    public void restore(OwnedItem ownedItem) {
        handleReceipt(ownedItem.getAmazonReceipt(), ownedItem.getAmazonUserData(), true);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        debug("onGetUserDataResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: " + status + ")");

        switch (status) {
            case SUCCESSFUL:
                debug("onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace (" + response.getUserData().getMarketplace()
                        + ") ");

                amazonUserId = response.getUserData().getUserId();
                // The marketplace is stored before product data is requested, so the currency
                // lookup during conversion sees it.
                marketPlace = response.getUserData().getMarketplace();

                PurchasingService.getProductData(productSkus);
                // Passing false asks only for receipt changes since the last sync, not the full
                // history; the results arrive in onPurchaseUpdatesResponse.
                PurchasingService.getPurchaseUpdates(false);
                break;
            case FAILED:
            case NOT_SUPPORTED:
                debug("onUserDataResponse failed, status code is " + status);
                queryInventoryListener.onFailure(IabFailure.userNotSupported("onUserDataResponse failed, status code is " + status));
                break;

            default:
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();

        debug("onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                debug("onProductDataResponse: successful. Unavailable Skus : " + response.getUnavailableSkus());
                final Map<String, Product> productData = response.getProductData();

                List<IabItem> iabItems = new ArrayList<IabItem>();

                for (Product product : productData.values()) {
                    // When CRM init ran, each product is matched against the CRM items; otherwise
                    // a plain item is built from the Amazon data alone.
                    if (campaignIabItems == null) {
                        iabItems.add(toIabItem(product));
                    } else {
                        iabItems.add(toCampaignIabItem(product, campaignIabItems));
                    }
                }

                // Map values have no defined order, so the list is sorted before caching and
                // delivery.
                IabManager.sortIabItems(iabItems);

                debug("query inventory success. iab items : " + iabItems);
                cacheIabItems(iabItems);

                finalizeProductDataRetrieveProcessSuccessfully(iabItems);
                break;
            case FAILED:
            case NOT_SUPPORTED:
                finalizeProductDataRetrieveProcessFail();
                break;

            default:
                break;
        }
    }

    /**
     * Reports failure to only one listener, queryInventoryListener if set, else
     * paymentItemContainerListener.
     */
    private void finalizeProductDataRetrieveProcessFail() {
        debug("onProductDataResponse: failed");

        if (queryInventoryListener != null) {
            queryInventoryListener.onFailure(IabFailure.productNotSupported("onProductDataResponse: failed"));
        } else if (paymentItemContainerListener != null) {
            paymentItemContainerListener.onFailure(IabFailure.productNotSupported("onProductDataResponse: failed"));
        }
    }

    private void finalizeProductDataRetrieveProcessSuccessfully(List<IabItem> iabItems) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onSuccess(iabItems);
        } else if (paymentItemContainerListener != null) {
            // The Amazon details are merged into the container fetched during init, and that same
            // container is returned to the caller.
            paymentItemContainerModel.mergeIabItems(iabItems);
            paymentItemContainerListener.onSuccess(paymentItemContainerModel);
        }
    }

    /**
     * Synchronized so two responses cannot interleave their puts and log lines. A null or empty
     * list leaves the cache unchanged.
     */
    private synchronized void cacheIabItems(List<IabItem> iabItems) {
        if (iabItems == null || iabItems.isEmpty()) {
            return;
        }

        for (IabItem iabItem : iabItems) {
            cachedIabItems.put(iabItem.getSku(), iabItem);
        }

        logger.d("Cached IAB Items : " + cachedIabItems.keySet());
    }

    /**
     * Fills the first CRM item with the same SKU, in place, with the Amazon title, description,
     * full price string, numeric price and marketplace currency. The returned object is the
     * instance held in campaignIabItems. A product with no CRM match becomes a plain item.
     */
    private IabItem toCampaignIabItem(Product amazonProduct, List<IabItem> crmItems) {
        for (IabItem campaignItem : crmItems) {
            if (campaignItem.getSku().equals(amazonProduct.getSku())) {
                String currencyCode = amazonBillingUtil.getCurrencyCode(marketPlace);
                String priceWithCurrency = amazonProduct.getPrice();
                campaignItem.setMarketPrice(priceWithCurrency);
                campaignItem.setTitle(amazonProduct.getTitle());
                campaignItem.setDescription(amazonProduct.getDescription());
                campaignItem.setPriceAmountActual(amazonBillingUtil.getPriceWithoutCurrency(priceWithCurrency));
                campaignItem.setCurrencyCode(currencyCode);
                return campaignItem;
            }
        }

        return toIabItem(amazonProduct);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        debug("onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
            case ALREADY_PURCHASED:
                final Receipt receipt = response.getReceipt();
                if (receipt != null) {
                    debug("onPurchaseResponse: receipt json:" + receipt.toJSON());
                    handleReceipt(receipt, response.getUserData(), false);
                } else {
                    // With no receipt only a log line is written; the bundle file stays on disk.
                    debug("Receipt is null");
                }
                break;

            case INVALID_SKU:
            case FAILED:
            case NOT_SUPPORTED:
                debug("onPurchaseResponse: failed. Notify application...");
                receiptFiles.deleteBundleFile(currentBundle.getBundleData("PB_SKU"));
                PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent("purchase response status " + status, PaymentType.AMAZON_STORE);
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
                break;

            default:
                // Unknown statuses remove the bundle file but post no event.
                receiptFiles.deleteBundleFile(currentBundle.getBundleData("PB_SKU"));
                debug("onPurchaseResponse : Unexpected status received. " + status);
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        debug("onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                List<Receipt> receiptList = response.getReceipts();
                debug("Number of receipts : " + receiptList.size());

                if (receiptList.isEmpty()) {
                    // An empty result deletes every stored receipt and bundle file, since Amazon
                    // reported nothing pending.
                    receiptFiles.deleteAllFiles();
                } else {
                    for (Receipt r : receiptList) {
                        handleReceipt(r, response.getUserData(), true);
                    }

                    if (response.hasMore()) {
                        // The next page arrives through this same callback, so paging continues
                        // until hasMore is false.
                        PurchasingService.getPurchaseUpdates(false);
                    }
                }

                break;
            case FAILED:
            case NOT_SUPPORTED:
                debug("onProductDataResponse: failed, should retry request");
                // Failure goes to queryInventoryListener; other statuses fall through with no
                // action.
                queryInventoryListener.onFailure(IabFailure.purchaseUpdateNotSupported("onProductDataResponse: failed, should retry request"));
                break;
        }
    }

    /**
     * Chooses the bundle for a receipt, stores it for non-retries and hands it to the consumable
     * or entitled path. Other product types get no further handling. Any exception is logged, and
     * no event is posted.
     */
    private void handleReceipt(final Receipt receipt, final UserData userData, final boolean isRetry) {
        try {
            debug("Handling receipt (retry : " + isRetry + ") : " + receipt);

            PurchaseBundle receiptBundle = this.currentBundle;

            if (isRetry) {
                // retried receipts use the bundle stored for that receipt
                receiptBundle = receiptFiles.read(receipt);

                if (receiptBundle == null) {
                    // With no stored pair for the receipt, the bundle file saved at purchase time
                    // under the SKU is used instead.
                    receiptBundle = getPurchaseBundle(receipt);
                }

                // The retry flag travels with the bundle into the verification events.
                receiptBundle.setRetryPurchase(true);
            } else {
                if (receiptBundle == null) {
                    receiptBundle = getPurchaseBundle(receipt);
                }

                // keep the receipt with its bundle so the purchase can be retried later
                receiptFiles.write(receipt, receiptBundle);
            }

            // The pair is written before verification starts, so it is already on disk even if
            // verification never returns.
            switch (receipt.getProductType()) {
                case CONSUMABLE:
                    handleConsumablePurchase(receipt, userData, receiptBundle);
                    break;
                case ENTITLED:
                    OwnedItem ownedItem = new OwnedItem(receipt.getSku(), receipt.toJSON().toString(), receipt.getReceiptId());
                    ownedItem.setAmazonReceipt(receipt);
                    ownedItem.setAmazonUserData(userData);
                    handleEntitledPurchase(ownedItem, receiptBundle);
                    break;
            }
        } catch (Exception e) {
            warn("Failed to handle receipt : " + receipt, e);
        }
    }

    private PurchaseBundle getPurchaseBundle(Receipt receipt) {
        // Loads the bundle file written by purchase for this SKU and adds the receipt id. Receipt
        // SKU "gem_100" with id "R1" gives that bundle plus PB_ORDER_ID=R1.
        PurchaseBundle bundle = receiptFiles.readBundleFile(receipt.getSku());
        bundle.getBundleData().put("PB_ORDER_ID", receipt.getReceiptId());

        return bundle;
    }

    private void handleEntitledPurchase(final OwnedItem ownedItem, PurchaseBundle bundle) {
        // Verifies the entitlement. Success and already-verified add the item to entitledItems,
        // delete the stored receipt and report fulfilment. A failed verification reports
        // fulfilment but keeps the receipt file and does not add the item. An error only posts an
        // event, so nothing is fulfilled and the receipt stays stored.
        final PurchaseSuccessEvent purchaseSuccessEvent = createPurchaseSuccessEvent(ownedItem.getAmazonReceipt(), ownedItem.getAmazonUserData(), bundle);
        // The flag is read now, because the listener callbacks run later and need the value this
        // bundle had at call time.
        final boolean isRetry = bundle.isRetryPurchase();

        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess(String message) {
                addOwnedItemToEntitledItemList(ownedItem);

                final Receipt amazonReceipt = ownedItem.getAmazonReceipt();

                receiptFiles.delete(amazonReceipt);
                PurchasingService.notifyFulfillment(amazonReceipt.getReceiptId(), FulfillmentResult.FULFILLED);
                appendConsumeInfoToSessionLogger(amazonReceipt, "onVerificationSuccess");

                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, isRetry, message));
            }

            @Override
            public void onVerificationFailed(String message) {
                PurchasingService.notifyFulfillment(ownedItem.getAmazonReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                appendConsumeInfoToSessionLogger(ownedItem.getAmazonReceipt(), "onVerificationFailed");
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, isRetry, message));
            }

            @Override
            public void onAlreadyVerified(String message) {
                addOwnedItemToEntitledItemList(ownedItem);
                receiptFiles.delete(ownedItem.getAmazonReceipt());
                PurchasingService.notifyFulfillment(ownedItem.getAmazonReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                appendConsumeInfoToSessionLogger(ownedItem.getAmazonReceipt(), "onAlreadyVerified");
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, isRetry, message));
            }

            @Override
            public void onError(Throwable t, String client) {
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, t, isRetry, client));
            }
        });
    }

    private void appendConsumeInfoToSessionLogger(Receipt receipt, String signMessage) {
        // Records the outcome name together with the SKU and receipt id, e.g. "Purchase consumed.
        // (consumePurchase) SKU : [gem_100] , ReceiptId : [R1]".
        sessionLogger.appendPurchaseLog(String.format("Purchase consumed. (%s) SKU : [%s] , ReceiptId : [%s]", signMessage, receipt.getSku(),
                receipt.getReceiptId()));
    }

    private void addOwnedItemToEntitledItemList(OwnedItem ownedItem) {
        // Uses OwnedItem equality, so the same receipt handled by both a purchase and an update
        // sync is listed once.
        if (!entitledItems.contains(ownedItem)) {
            entitledItems.add(ownedItem);
            debug("Owned item cached. " + ownedItem);
        }
    }

    private void handleConsumablePurchase(final Receipt receipt, final UserData userData, PurchaseBundle bundle) {
        // Verifies the consumable. Success, failure and already-verified all consume it, so Amazon
        // is told it is fulfilled and the stored receipt is deleted. Only an error leaves the
        // receipt stored and unfulfilled.
        debug("handleConsumablePurchase " + receipt.getReceiptId() + " retry : " + bundle.isRetryPurchase());

        final boolean isRetry = bundle.isRetryPurchase();

        final PurchaseSuccessEvent purchaseSuccessEvent = createPurchaseSuccessEvent(receipt, userData, bundle);

        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess(String message) {
                debug("Purchase verified successfully. isRetry " + isRetry);
                consumePurchase(receipt);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, isRetry, message));
            }

            @Override
            public void onVerificationFailed(String message) {
                debug("Purchase verification failed.");
                consumePurchase(receipt);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, isRetry, message));
            }

            @Override
            public void onAlreadyVerified(String message) {
                debug("Purchase already verified.");
                consumePurchase(receipt);
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, isRetry, message));
            }

            @Override
            public void onError(Throwable error, String client) {
                warn("Purchase verification error.", error);
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, error, isRetry, client));
            }
        });
    }

    /**
     * Builds the event from the receipt, the bundle and the cached store price. A cached IabItem
     * for the SKU must already exist, which is why retry-file SKUs are added to the product
     * request.
     */
    private PurchaseSuccessEvent createPurchaseSuccessEvent(Receipt receipt, UserData userData, PurchaseBundle bundle) {
        String sku = receipt.getSku();
        String receiptId = receipt.getReceiptId();
        IabItem cachedItemDetails = getCachedItemDetails(sku);

        PurchaseSuccessEvent.PurchaseSuccessEventBuilder builder =
                new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, receiptId, bundle)
                        .json(receipt.toJSON().toString())
                        .paymentType(PaymentType.AMAZON_STORE)
                        .price(cachedItemDetails.getMarketPrice())
                        .marketUserId(userData.getUserId());
        return builder.build();
    }

    /**
     * Fulfilment is reported to Amazon first, and only then is the local receipt removed and the
     * consume recorded in the session log.
     */
    private void consumePurchase(Receipt receipt) {
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        receiptFiles.delete(receipt);
        debug("Purchase consumed." + receipt.getReceiptId());
        appendConsumeInfoToSessionLogger(receipt, "consumePurchase");
    }

    private void debug(String msg) {
        // The logger line gets the "Amazon-IAP" prefix; the session purchase log receives the bare
        // message.
        logger.d("Amazon-IAP " + msg);
        sessionLogger.appendPurchaseLog(msg);
    }

    private void warn(String msg, Throwable t) {
        logger.w("Amazon-IAP " + msg, t);
        // The session log also gets the full stack trace as text.
        sessionLogger.appendPurchaseLog(msg + " " + Utils.getStackTrace(t));
    }

    /**
     * Passes Amazon's full price string to the IabItem constructor and sets the amount without
     * currency separately. The currency code comes from the stored marketplace, not from the price
     * string.
     */
    private IabItem toIabItem(Product amazonItem) {
        String priceWithoutCurrency = amazonBillingUtil.getPriceWithoutCurrency(amazonItem.getPrice());
        String currencyCode = amazonBillingUtil.getCurrencyCode(marketPlace);
        IabItem item = new IabItem(amazonItem.getTitle(), amazonItem.getDescription(), amazonItem.getPrice(), amazonItem.getSku());
        item.setPriceAmountActual(priceWithoutCurrency);
        item.setCurrencyCode(currencyCode);
        item.setTitle(amazonItem.getTitle());
        return item;
    }

    private String formatPriceWithCurrency(String price, String currencyCode) {
        // Joins the code and price with one space: "USD" and "0.99" give "USD 0.99".
        return currencyCode + " " + price;
    }

    public String getAmazonUserId() {
        // Null until onUserDataResponse succeeds.
        return amazonUserId;
    }

    public String getMarketPlace() {
        // Null until onUserDataResponse succeeds.
        return marketPlace;
    }
}
