/*
 * Connects the app to the store billing service through an IabManager, runs purchases,
 * subscriptions, subscription changes and restores, and sends each store result to a purchase
 * verifier. Outcomes are posted on the Otto bus as PurchaseVerificationEvent objects. One of the
 * three initializePurchaseService overloads must run first: each clears the cached inventory,
 * registers on the bus, builds a new manager and binds the billing service, and only after binding
 * succeeds does it query inventory and start the retry passes. The inventory list is the shared
 * cache that getCachedItemDetails and findInventoryItem read when pricing or classifying a SKU.
 * Consumable purchases are consumed once the verifier answers, and owned non-consumables are
 * collected for getNonConsumableItems. Subscription results are kept in preferences until they are
 * verified, so the SKU-list initialization can retry them.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApi;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiListener;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentModel;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.inappbilling.verify.SubscriptionVerificationModel;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.Security;
import net.renroria.mobile.android.newbilling.SkuItem;
import net.renroria.mobile.android.newbilling.Vigenere;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles in-app billing transactions
 */
public class AndroidIab extends AndroidIabBase {
    /**
     * Preferences key for a set of JSON strings, one SubscriptionVerificationModel per pending
     * subscription. subscribe and changeSubscription add entries on store success, and an entry is
     * removed only when the verifier reports success or already-verified.
     */
    public static final String SUBSCRIPTION_VERIFICATION_LIST_KEY = "SubscriptionVerificationListKey";

    /**
     * Null until an initializePurchaseService overload runs, and replaced on each call. purchase,
     * subscribe, changeSubscription, queryInventory and the retry passes dereference it without a
     * null check, so they need an initialization first.
     */
    private IabManager manager;
    /**
     * Cleared at the start of every initialization and appended to by both queryInventory
     * overloads. A SKU queried twice can appear twice, and both lookups return the first match.
     */
    private List<IabItem> inventory = new ArrayList<IabItem>();
    /**
     * Filled by startRetryProcessForOwnedItems with owned items whose cached inventory entry is
     * not consumable. getNonConsumableItems returns this same list object.
     */
    private List<OwnedItem> nonConsumableItems = new ArrayList<OwnedItem>();
    private PurchaseVerifierInterface purchaseVerifierInterface;
    /**
     * Fixed to GOOGLE here and passed to every IabManager this class creates.
     */
    private IabFactoryInterface.MarketType marketType = IabFactoryInterface.MarketType.GOOGLE;
    /**
     * publicRsaKey and decodeOffset are always used as a pair: they are handed to
     * Vigenere.decodeKey before the RSA check and to each new IabManager.
     */
    private String publicRsaKey;
    private int decodeOffset;
    private ApplicationBuildInterface buildInterface;
    private HttpRequestInterface httpInterface;
    private TaskExecutorInterface taskExecutor;
    private PreferencesInterface preferences;

    /**
     * Field in the store's purchase-data JSON that carries the developer payload. That payload is
     * the PurchaseBundle JSON built by getDeveloperPayload at purchase time, and it is read back
     * when owned items are retried or restored.
     */
    public static final String BUNDLE_KEY_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * Only stores the collaborators; no billing connection exists until initializePurchaseService
     * runs. sessionLogger is assigned to an inherited field.
     */
    public AndroidIab(Bus bus, Logger logger, String publicRsaKey, int decodeOffset, PurchaseVerifierInterface purchaseVerifierInterface,
                      SessionLogger sessionLogger, ApplicationBuildInterface buildInterface, HttpRequestInterface httpInterface,
                      TaskExecutorInterface taskExecutor, PreferencesInterface preferences) {
        super(bus, logger);
        this.publicRsaKey = publicRsaKey;
        this.decodeOffset = decodeOffset;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        this.sessionLogger = sessionLogger;
        this.buildInterface = buildInterface;
        this.httpInterface = httpInterface;
        this.taskExecutor = taskExecutor;
        this.preferences = preferences;
    }

    /**
     * Only delegates. initializePurchaseService later reads the inherited activity field when it
     * creates and binds the manager.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    /**
     * Starts a retry process to verify Owned Items
     * <ul>
     * <li>Query all owned items</li>
     * <li>If item is in Inventory list and it is "consumable", start a retry process to verify it.</li>
     * <li>If it is not in the inventory list, get inventory details of only this item again.</li>
     * <li>If new item is "consumable" start a retry process to verify it.</li>
     * <li>If item is in Inventory list and not "consumable", add to non consumed list.</li>
     * <ul/>
     */
    private void startRetryProcessForOwnedItems() {
        // Runs on the caller's thread and looks only at in-app (not subscription) owned items.
        // Each item is handled in its own try/catch, so a bad signature or payload on one item
        // does not stop the loop.
        logger.d("Querying owned items...");

        List<OwnedItem> ownedItems = manager.queryOwnedItems(PurchaseType.IN_APP);
        if (ownedItems.isEmpty()) {
            logger.d("There is not any owned items.");
            return;
        }

        for (final OwnedItem item : ownedItems) {
            try {
                logger.d("Owned Item : " + item);
                // findInventoryItem returns EMPTY_ITEM rather than null, so isEmpty() can be
                // called directly on the result.
                IabItem inventoryItem = findInventoryItem(item.getSku());
                logger.d("Inventory Item : " + inventoryItem);

                if (!inventoryItem.isEmpty()) {
                    // Consumable items are re-verified and then consumed. Non-consumable items
                    // stay owned and are only recorded for restore.
                    if (inventoryItem.isConsumable()) {
                        startVerificationFlowForOwnedItem(item);
                    } else {
                        logger.d("Update restorableItems with : " + inventoryItem);
                        nonConsumableItems.add(item);
                    }
                } else {
                    // The SKU is missing from the cache, so it is queried on its own
                    // asynchronously. That query also appends the result to inventory.
                    startVerificationFlowForNonInventoryItem(item);
                }
            } catch (Exception e) {
                log("Failed to start verification flow for " + item, e);
            }
        }
    }

    private void startRetryProcessForSubscriptions() {
        // Null means nothing has been stored under the key yet, so there is nothing to retry.
        Set<String> subscriptionVerificationList = preferences.getList(SUBSCRIPTION_VERIFICATION_LIST_KEY);

        if (subscriptionVerificationList == null) {
            return;
        }

        // Entries that fail to parse are logged and skipped but remain in preferences, so they are
        // met again on every later retry pass.
        for (String jsonString : subscriptionVerificationList) {
            try {
                SubscriptionVerificationModel model = SubscriptionVerificationModel.build(jsonString);
                log("start retry process for subscription " + model.getSku());

                // The last argument marks the run as a retry. A successful verification removes
                // the entry by rebuilding its JSON from these same four values.
                startVerificationFlowForSubscription(model.getPurchaseBundle(), model.getSku(), model.getPurchaseData(), model.getDataSignature(), true);
            } catch (JSONException e) {
                log("Failed to parse subscription verification model " + jsonString, e);
            }
        }
    }

    /**
     * Fetches inventory item details again and if the item is "consumable" starts verification flow.
     *
     * @param ownedItem : {@link OwnedItem}
     */
    private void startVerificationFlowForNonInventoryItem(final OwnedItem ownedItem) {
        // Builds a one-element SKU list; the success callback looks only at index 0 of the
        // returned inventory.
        SkuItem itemToQuery = new SkuItem(ownedItem.getSku());

        List<SkuItem> list = new ArrayList<SkuItem>(1);
        list.add(itemToQuery);
        queryInventory(list, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> inventoryList) {
                // Catches exceptions thrown by startVerificationFlowForOwnedItem (signature, JSON
                // or payload problems) and writes them to both the logger and the purchase session
                // log.
                try {
                    if (!inventoryList.isEmpty()) {
                        IabItem iabItem = inventoryList.get(0);
                        if (iabItem.isConsumable()) {
                            startVerificationFlowForOwnedItem(ownedItem);
                        }
                    }
                } catch (Exception e) {
                    logger.e("Failed to handle inventory (startVerificationFlowForNonInventoryItem)", e);
                    sessionLogger.appendPurchaseLog("Failed to handle inventory (startVerificationFlowForNonInventoryItem)" + Utils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(IabFailure failure) {
                // Query failure is only logged. The owned item stays unconsumed and is looked at
                // again on the next owned-item retry pass.
                String message = "queryInventory failed (startVerificationFlowForNonInventoryItem) " + failure.getErrorMessage();
                logger.w(message);
                sessionLogger.appendPurchaseLog(message);
            }
        });

    }

    /**
     * Linear search that returns the first cached item with an equal SKU. sku must be non-null
     * because equals is called on it; a miss returns IabItem.EMPTY_ITEM.
     */
    private IabItem findInventoryItem(String sku) {
        for (IabItem item : inventory) {
            if (sku.equals(item.getSku())) {
                return item;
            }
        }
        return IabItem.EMPTY_ITEM;
    }

    /**
     * Consumes the {@link OwnedItem}.
     *
     * @param ownedItem : {@link OwnedItem}
     */
    private void consumeOwnedItem(OwnedItem ownedItem) {
        // Uses the one-argument manager overload, unlike startVerificationFlow, which also passes
        // the cached IabItem.
        manager.consumeOwnedItem(ownedItem);
    }

    /**
     * Throws if the owned data fails the RSA signature check, is not JSON or has no
     * "developerPayload". Both callers catch this, so one bad item does not stop the others.
     */
    private void startVerificationFlowForOwnedItem(final OwnedItem ownedItem) throws Exception {
        // The key is decoded on every call. When the check fails, the exception skips verification
        // entirely, so the item is neither sent to the verifier nor consumed and stays owned.
        if (!Security.verifyPurchase(Vigenere.decodeKey(publicRsaKey, decodeOffset), ownedItem.getData(), ownedItem.getSignature())) {
            throw new Exception("Owned item not verified with RSA key");
        }
        JSONObject jsonObject = new JSONObject(ownedItem.getData());
        // The payload string is the PurchaseBundle JSON stored at purchase time. A missing
        // "developerPayload" field makes getString throw a JSONException, which the caller
        // catches.
        final PurchaseBundle purchaseBundle = PurchaseBundle.fromJson(jsonObject.getString(BUNDLE_KEY_DEVELOPER_PAYLOAD));
        logger.d("Payload for owned item : " + jsonObject.getString(BUNDLE_KEY_DEVELOPER_PAYLOAD));
        // Marks the bundle as a retried purchase; the events posted below also carry true for the
        // retry flag.
        purchaseBundle.setRetryPurchase(true);

        PurchaseSuccessEvent.PurchaseSuccessEventBuilder purchaseSuccessEventBuilder =
                new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(ownedItem.getSku(), ownedItem.getSignature(), purchaseBundle);

        final PurchaseSuccessEvent purchaseSuccessEvent = purchaseSuccessEventBuilder.json(ownedItem.getData())
                .paymentType(PaymentType.PLAY_STORE)
                .build();

        // Adds the store order id under "PB_ORDER_ID", or "" when the purchase data has no
        // orderId.
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(ownedItem.getData()));

        // The item is consumed after success, failure and already-verified answers. On onError it
        // is not consumed, so it stays owned and is picked up again by the next owned-item retry
        // pass.
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {

            @Override
            public void onVerificationSuccess(String message) {
                sessionLogger.appendPurchaseLog(ownedItem + " verification success.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, true, message));
            }

            @Override
            public void onVerificationFailed(String message) {
                sessionLogger.appendPurchaseLog(ownedItem + " verification failed.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, true, message));
            }

            @Override
            public void onAlreadyVerified(String message) {
                sessionLogger.appendPurchaseLog(ownedItem + " already verified.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, true, message));
            }

            @Override
            public void onError(Throwable throwable, String message) {
                sessionLogger.appendPurchaseLog(ownedItem + " verification error. " + throwable.getMessage());
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, true, message));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposes only a manager that finished initializing; the field itself keeps its
        // reference.
        if (manager != null && manager.isInitialized()) {
            manager.dispose();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when the request code matches the manager's purchase request code,
        // after forwarding the result to it. A null manager or any other code returns false so the
        // caller can handle the result itself.
        if (manager == null) {
            return false;
        } else if (manager.getPurchaseIntentRequestCode() == requestCode) {
            manager.onActivityResult(resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Start verification flow
     *
     * @param purchaseBundle {@link PurchaseBundle} to generate selling event
     * @param sku            Purchased SKU that will be sent to backend
     * @param purchaseData   Json formatted purchase data
     * @param dataSignature  Signature that will be sent to Backend.
     */
    private void startVerificationFlow(PurchaseBundle purchaseBundle, final String sku, final String purchaseData, final String dataSignature) {
        // item is null when the SKU was never cached, for example on a restore before inventory
        // was loaded. In that case price becomes "", and the null item is still passed to
        // consumeOwnedItem below.
        final IabItem item = getCachedItemDetails(sku);
        logger.d("Cached Inventory item to purchase " + item);

        final String price = (item != null) ? item.getMarketPrice() : "";

        logger.d("Purchase success. Purchase data : " + purchaseData);
        final PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, dataSignature, purchaseBundle).json(purchaseData).price(price).paymentType(PaymentType.PLAY_STORE).build();
        // Same order-id tagging as the owned-item path: "PB_ORDER_ID" gets the orderId from
        // purchaseData, or "".
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(purchaseData));

        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess(String message) {
                // Rebuilds the OwnedItem from the raw store strings and consumes it. As in the
                // retry path, every answer except onError consumes the item, and these events
                // carry false for the retry flag.
                manager.consumeOwnedItem(new OwnedItem(sku, purchaseData, dataSignature), item);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, false, message));
            }

            @Override
            public void onVerificationFailed(String message) {
                manager.consumeOwnedItem(new OwnedItem(sku, purchaseData, dataSignature), item);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false, message));
            }

            @Override
            public void onAlreadyVerified(String message) {
                manager.consumeOwnedItem(new OwnedItem(sku, purchaseData, dataSignature), item);
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, false, message));
            }

            @Override
            public void onError(Throwable throwable, String message) {
                // Not consumed on error, so the purchase stays owned;
                // startRetryProcessForOwnedItems will pick it up if its cached inventory entry is
                // consumable.
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, false, message));
            }
        });
    }

    private void startVerificationFlowForSubscription(final PurchaseBundle purchaseBundle, final String sku, final String purchaseData, final String dataSignature, final boolean isRetry) {
        // Unlike one-time purchases, subscriptions are never consumed. The only cleanup is
        // removing the pending entry from preferences.
        final IabItem item = getCachedItemDetails(sku);
        logger.d("Cached Inventory item to subscribe " + item);

        final String price = (item != null) ? item.getMarketPrice() : "";

        logger.d("Subscription success. Subscription data : " + purchaseData);
        // The pending entry is removed by matching this model's toJsonString against the stored
        // strings. Removal therefore succeeds only when it produces the same text that subscribe
        // or changeSubscription stored.
        final SubscriptionVerificationModel verificationModel = new SubscriptionVerificationModel(purchaseBundle, sku, purchaseData, dataSignature);
        final PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, dataSignature, purchaseBundle).json(purchaseData).price(price).paymentType(PaymentType.PLAY_STORE).build();
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(purchaseData));

        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess(String message) {
                bus.post(PurchaseVerificationEvent.successSubscription(purchaseSuccessEvent, isRetry));

                if (preferences.removeFromList(SUBSCRIPTION_VERIFICATION_LIST_KEY, verificationModel.toJsonString())) {
                    log("Successfully removed subscription verification model from list sku: " + sku);
                } else {
                    log("Failed to remove subscription verification model from list sku: " + sku);
                }
            }

            @Override
            public void onVerificationFailed(String message) {
                // On a failed verification or an error, the entry stays in preferences and the
                // SKU-list initialization will verify it again.
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false, message));
            }

            @Override
            public void onAlreadyVerified(String message) {
                // Already-verified is handled like success: the event is posted and the pending
                // entry is removed.
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, false, message));

                if (preferences.removeFromList(SUBSCRIPTION_VERIFICATION_LIST_KEY, verificationModel.toJsonString())) {
                    log("Successfully removed subscription verification model from list sku: " + sku);
                } else {
                    log("Failed to remove subscription verification model from list sku: " + sku);
                }
            }

            @Override
            public void onError(Throwable throwable, String message) {
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, false, message));
            }
        });
    }

    /**
     * Returns the orderId string, or "" when the data is not JSON or has no orderId. For example,
     * {"orderId":"A1"} gives "A1" and "{}" gives "".
     */
    private String readOrderIdFromPurchaseDataJson(String purchaseData) {
        try {
            return new JSONObject(purchaseData).getString("orderId");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Initiates a purchase flow for the specified sku. Waits for user's confirmation.
     *
     * @param sku            : Sku of the item to purchase
     * @param purchaseBundle : {@link PurchaseBundle} model that contains required values about cross promotion etc.
     */
    @Override
    public void purchase(String sku, final PurchaseBundle purchaseBundle) {
        // The developer payload is the bundle's JSON, or "" if serializing it throws. The
        // callback's sku parameter shadows the method's sku, so verification uses the SKU the
        // store reports.
        manager.purchaseItem(sku, new IabManager.PurchaseItemListener() {
            @Override
            public void onSuccess(String sku, String purchaseData, String dataSignature, int responseCode) {
                startVerificationFlow(purchaseBundle, sku, purchaseData, dataSignature);
            }

            @Override
            public void onFailure(String skuName, int responseCode) {
                // A store failure never reaches the verifier; an unsuccessful-purchase event with
                // the store response code is posted instead.
                log("Purchase failed. Reason: " + skuName + " responseCode : " + responseCode);
                PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent(skuName, PaymentType.PLAY_STORE, responseCode);
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            }
        }, getDeveloperPayload(purchaseBundle));
    }

    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public void subscribe(String skuName, final PurchaseBundle purchaseBundle) {
        manager.subscribe(skuName, new IabManager.PurchaseItemListener() {
            @Override
            public void onSuccess(String sku, String purchaseData, String dataSignature, int responseCode) {
                // Stores the pending model before verifying, so a verification that never
                // completes can still be retried from preferences. A failed putToList is only
                // logged, and verification goes ahead anyway.
                String jsonString = new SubscriptionVerificationModel(purchaseBundle, sku, purchaseData, dataSignature).toJsonString();

                if (preferences.putToList(SUBSCRIPTION_VERIFICATION_LIST_KEY, jsonString)) {
                    log("Successfully added subscription verification model in list sku: " + sku);
                } else {
                    log("Failed to add subscription verification model in list sku: " + sku);
                }

                // false marks this as a first attempt; the retry pass calls the same method with
                // true.
                startVerificationFlowForSubscription(purchaseBundle, sku, purchaseData, dataSignature, false);
            }

            @Override
            public void onFailure(String skuName, int responseCode) {
                log("subscription failed. Reason: " + skuName + " responseCode : " + responseCode);

                PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent(skuName, PaymentType.PLAY_STORE, responseCode);
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            }
        }, getDeveloperPayload(purchaseBundle));
    }

    /**
     * Replaces the sku with the oldSku.
     *
     * @param oldSku         : User's old subscription SKU.
     * @param newSku         : SKU to replace the oldSku with.
     * @param purchaseBundle : {@link PurchaseBundle} model that contains required values about cross promotion etc.
     */
    @Override
    public void changeSubscription(String oldSku, final String newSku, final PurchaseBundle purchaseBundle) {
        // The callback's sku is recorded and verified, so the pending entry is keyed on whatever
        // SKU the store returns for the change.
        manager.changeSubscription(oldSku, newSku, new IabManager.PurchaseItemListener() {
            @Override
            public void onSuccess(String sku, String purchaseData, String dataSignature, int responseCode) {
                // Same persist-then-verify sequence as subscribe, so a changed subscription is
                // retried the same way.
                String jsonString = new SubscriptionVerificationModel(purchaseBundle, sku, purchaseData, dataSignature).toJsonString();

                if (preferences.putToList(SUBSCRIPTION_VERIFICATION_LIST_KEY, jsonString)) {
                    log("Successfully added subscription verification model in list sku: " + sku);
                } else {
                    log("Failed to add subscription verification model in list sku: " + sku);
                }

                startVerificationFlowForSubscription(purchaseBundle, sku, purchaseData, dataSignature, false);
            }

            @Override
            public void onFailure(String skuName, int responseCode) {
                log("changing subscription failed. Reason: " + skuName + " responseCode : " + responseCode);

                PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent(skuName, PaymentType.PLAY_STORE, responseCode);
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            }
        }, getDeveloperPayload(purchaseBundle));
    }

    /**
     * Queries inventory details of the given skus and caches them.
     *
     * @param skuList           : skus to query
     * @param inventoryListener : listener notified with the received inventory
     */
    @Override
    public void queryInventory(final List<SkuItem> skuList, final IabManager.QueryInventoryListener inventoryListener) {
        // The new items are adjusted in place (chips, sort order, consumable flag from skuList)
        // before they are cached. As a result, findInventoryItem sees the consumable flag that the
        // owned-item retry depends on.
        logger.d("Requesting inventory...");

        manager.queryInventory(skuList, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> newInventoryList) {
                IabManager.updateChipsOfIabItems(newInventoryList, skuList);
                IabManager.sortIabItems(newInventoryList);
                IabManager.updateConsumableInfo(newInventoryList, skuList);
                // Appends rather than replaces, so repeated queries of the same SKU add duplicate
                // entries.
                inventory.addAll(newInventoryList);

                logger.d("Inventory received. There are " + newInventoryList.size() + " items.");

                for (IabItem item : newInventoryList) {
                    logger.d("Inventory item : " + item.getSku() + " : " + item.getDescription() + " : " + item.getMarketPrice() + " : " + item.isConsumable());
                }

                inventoryListener.onSuccess(newInventoryList);
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("Failed to query inventory. Reason: " + failure);
                inventoryListener.onFailure(failure);
            }
        });
    }

    /**
     * Items are taken from the container and appended to the cache. The log loop walks the whole
     * cache, not only the newly added items.
     */
    private void queryInventory(final String skuFetchUrl, final IabManager.PaymentItemParser paymentParser, final IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        logger.d("Requesting inventory...");

        manager.queryInventory(skuFetchUrl, paymentParser, new IabManager.PaymentItemContainerListener() {
            @Override
            public void onSuccess(PaymentItemContainerInterface paymentItemContainer) {
                inventory.addAll(paymentItemContainer.getAllItemsAsIabItems());

                logger.d("Inventory received. There are " + inventory.size() + " items.");

                for (IabItem item : inventory) {
                    logger.d("Inventory item : " + item.getSku() + " : " + item.getDescription() + " : " + item.getMarketPrice());
                }

                paymentItemContainerListener.onSuccess(paymentItemContainer);
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("Failed to query inventory. Reason: " + failure);
                paymentItemContainerListener.onFailure(failure);
            }
        });
    }

    @Override
    public void queryOwnedSubscriptions(final IabManager.QuerySubscriptionInventoryListener inventoryListener) {
        // Runs the owned-subscription query on the task executor, and the listener is called from
        // that task. An empty result is reported as an emptySkuList failure rather than as a
        // success with an empty list.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<OwnedItem> ownedItemList = manager.queryOwnedItems(PurchaseType.SUBS);

                if (!ownedItemList.isEmpty()) {
                    inventoryListener.onSuccess(ownedItemList);
                } else {
                    inventoryListener.onFailure(IabFailure.emptySkuList("Owned subscription list is empty."));
                }
            }
        });
    }

    /**
     * Get cached item details
     *
     * @param sku: sku of the item.
     * @return item, or null if it is not cached
     */
    @Override
    public IabItem getCachedItemDetails(String sku) {
        // Returns the first cached item whose SKU equals sku, or null when there is none; each
        // cached item must have a non-null SKU.
        for (IabItem item : inventory) {
            if (item.getSku().equals(sku)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void initializePurchaseService(final String skuFetchUrl, final IabManager.PaymentItemParser paymentParser, final IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        // Clearing first means lookups see only items loaded after this initialization.
        inventory.clear();
        bus.register(this);

        IabManager.InitializeListener initializeListener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                log("IabManager successfully initialized.");

                // The wrapping listener runs the owned-item retry before notifying the
                // application. This overload does not retry pending subscriptions.
                queryInventory(skuFetchUrl, paymentParser, createPaymentItemContainerListener(paymentItemContainerListener));
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("IabManager failed to initialize. Reason: " + failure);
                paymentItemContainerListener.onFailure(failure);
            }
        };

        // A fresh manager is created on every initialization; its bind result decides which branch
        // of initializeListener runs.
        manager = new IabManager(this, activity, publicRsaKey, decodeOffset, logger, bus, marketType, httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, initializeListener);
    }

    /**
     * Initializes purchase service with the products fetched from the CRM payment api.
     *
     * @param userId               : user id used to fetch products
     * @param apiKey               : api key used to fetch products
     * @param inAppBillingListener : application listener to get success/failure callback
     * @param isTestPurchase       : if it is test purchase or not
     */
    @Override
    public void initializePurchaseService(final String userId, final String apiKey, final InAppBillingListener inAppBillingListener, final boolean isTestPurchase) {
        // Chains four asynchronous steps: bind the billing service, fetch products from the CRM
        // payment API, query store inventory for those SKUs, then build the CRM data-bundle map
        // for the listener.
        inventory.clear();
        bus.register(this);

        IabManager.InitializeListener initializeListener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                log("IabManager successfully initialized.");

                final CrmPaymentApi crmPaymentApi = initializeCrmPaymentApi(isTestPurchase);
                crmPaymentApi.fetchProducts(userId, apiKey, new CrmPaymentApiListener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        inAppBillingListener.onFailure("Failed to fetch CrmPaymentApi products. " + throwable.getMessage());
                        log("Failed to fetch CrmPaymentApi products.", throwable);
                    }

                    @Override
                    public void onSuccess(final CrmPaymentModel paymentModel) {
                        // The CRM package list is turned into SkuItems so the store can be queried
                        // for the same products.
                        List<SkuItem> skuList = CrmPaymentModel.getItemsAsSkuList(paymentModel.getCrmPaymentPackageModelList());

                        queryInventory(skuList, new IabManager.QueryInventoryListener() {
                            @Override
                            public void onSuccess(List<IabItem> iabItems) {
                                // The map is built from the CRM model and the returned store items
                                // before the owned-item retry runs. The retry runs synchronously,
                                // so it finishes before the application is notified.
                                Map<String, CrmDataBundle> dataBundleMap = generateCrmDataBundleMapFromIabProducts(paymentModel, iabItems);
                                startRetryProcessForOwnedItems();

                                inAppBillingListener.onSuccess(new CrmDataBundleContainer(dataBundleMap));
                                log("Iab items ready (crm) : " + iabItems);
                            }

                            @Override
                            public void onFailure(IabFailure failure) {
                                inAppBillingListener.onFailure(failure.toString());
                                log("Query inventory failed (crm) : " + failure);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("IabManager failed to initialize. Reason: " + failure);
                // Only this bind-failure path null-checks inAppBillingListener; the success chain
                // calls it directly.
                if (inAppBillingListener != null) {
                    inAppBillingListener.onFailure("IabManager failed to initialize. Reason: " + failure);
                }
            }
        };

        manager = new IabManager(this, activity, publicRsaKey, decodeOffset, logger, bus, marketType, httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, initializeListener);
    }

    /**
     * Builds a new CRM client for each initialization, with test mode taken from isTestPurchase.
     */
    private CrmPaymentApi initializeCrmPaymentApi(boolean isTestPurchase) {
        CrmPaymentApi api = new CrmPaymentApiImpl(logger, httpInterface);
        api.enableTestMode(isTestPurchase);

        return api;
    }

    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public void initializePurchaseService(final List<SkuItem> skuList, final IabManager.QueryInventoryListener applicationListener) {
        // The only initialization path that also retries pending subscriptions, through
        // createInventoryListener.
        inventory.clear();
        bus.register(this);

        IabManager.InitializeListener initializeListener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                log("IabManager successfully initialized.");

                queryInventory(skuList, createInventoryListener(applicationListener));
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("IabManager failed to initialize. Reason: " + failure);
                if (applicationListener != null) {
                    applicationListener.onFailure(failure);
                }
            }
        };

        manager = new IabManager(this, activity, publicRsaKey, decodeOffset, logger, bus, marketType, httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, initializeListener);
    }

    /**
     * Both retry passes run after inventory arrives, whether or not applicationListener is null.
     * The owned-item pass needs the cached consumable flags, so it cannot run before this point.
     */
    private IabManager.QueryInventoryListener createInventoryListener(final IabManager.QueryInventoryListener applicationListener) {
        return new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> inventoryList) {
                startRetryProcessForOwnedItems();
                startRetryProcessForSubscriptions();

                if (applicationListener != null) {
                    applicationListener.onSuccess(inventoryList);
                    // The session log records the item list only when an application listener
                    // exists.
                    sessionLogger.append("Iab Items are ready : " + inventoryList);
                }
            }

            @Override
            public void onFailure(IabFailure failure) {
                if (applicationListener != null) {
                    log("Failed to get iab items " + failure);
                    applicationListener.onFailure(failure);
                }
            }
        };
    }

    /**
     * Same shape as createInventoryListener, but it only retries owned items and logs the
     * container's JSON form.
     */
    private IabManager.PaymentItemContainerListener createPaymentItemContainerListener(final IabManager.PaymentItemContainerListener applicationListener) {
        return new IabManager.PaymentItemContainerListener() {
            @Override
            public void onSuccess(PaymentItemContainerInterface paymentItemContainer) {
                startRetryProcessForOwnedItems();

                if (applicationListener != null) {
                    applicationListener.onSuccess(paymentItemContainer);
                    sessionLogger.append("Iab Items are ready : " + paymentItemContainer.toJsonObject().toString());
                }
            }

            @Override
            public void onFailure(IabFailure failure) {
                if (applicationListener != null) {
                    log("Failed to get iab items " + failure);
                    applicationListener.onFailure(failure);
                }
            }
        };
    }

    /**
     * Any exception from toJson, including a null bundle, gives an empty payload, so the purchase
     * still starts.
     */
    private String getDeveloperPayload(PurchaseBundle purchaseBundle) {
        String developerPayload = "";
        try {
            developerPayload = purchaseBundle.toJson();
        } catch (Exception e) {
            // ignore
        }

        return developerPayload;
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        // Returns the live field, so the caller sees later additions and can change the list.
        return nonConsumableItems;
    }

    @Override
    public void restore(OwnedItem ownedItem) {
        // Reads the bundle back from the owned item's developer payload and runs the normal
        // verification flow. That flow uses false for the retry flag and consumes the item once
        // the verifier answers.
        logger.d("Restore owned item :  " + ownedItem);

        try {
            JSONObject jsonObject = new JSONObject(ownedItem.getData());
            final PurchaseBundle purchaseBundle = PurchaseBundle.fromJson(jsonObject.getString(BUNDLE_KEY_DEVELOPER_PAYLOAD));

            startVerificationFlow(purchaseBundle, ownedItem.getSku(), ownedItem.getData(), ownedItem.getSignature());
        } catch (Exception e) {
            // JSON or payload errors are only logged; no event is posted for a restore that could
            // not start.
            log("Restore couldn't completed", e);
        }
    }

    @Override
    public boolean isSubscriptionSupported() {
        // Always reports true for this implementation, whatever the market type.
        return true;
    }
}
