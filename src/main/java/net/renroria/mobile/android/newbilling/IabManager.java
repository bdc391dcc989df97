/*
 * Wraps the Play Store in-app billing service for one activity: binding, checking support,
 * querying SKU details, launching purchase flows, checking their results, consuming purchases and
 * listing owned items. bindBillingService must run first; its connection fills billingService and
 * isInitialized, then checks in-app support and after that subscription support, and stores the
 * outcome in supportStatus, which later decides which SKU type each detail query uses. Each
 * purchase call registers a listener under its SKU in purchaseListeners, and onActivityResult
 * finds it again through the productId in the returned purchase data; when none is found, a
 * default listener posts a failure on the bus. Catalogs can also come from a service URL, be
 * parsed into a PaymentItemContainer and be merged with store SKU details. Blocking service calls
 * mostly run inside tasks handed to taskExecutor, and the listeners fed by those tasks are called
 * from within them.
 */
package net.renroria.mobile.android.newbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.inappbilling.AndroidIabBase;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.PaymentItemContainer;
import net.renroria.mobile.android.inappbilling.PaymentItemContainerInterface;
import net.renroria.mobile.android.inappbilling.PaymentItemParserImpl;
import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.PurchaseType;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IabManager {

    public static final PaymentItemParserImpl DEFAULT_PAYMENT_PARSER = new PaymentItemParserImpl();
    /**
     * Play reports price_amount_micros as the price times one million, so dividing by this gives
     * the price: 1990000 becomes 1.99.
     */
    public static final double GOOGLE_PLAY_PRICE_AMOUNT_MICROS_MULTIPLIER = 1e6;
    /**
     * Keys read from the getBuyIntent bundle and from the result intent that onActivityResult
     * receives.
     */
    private static final String INTENT_DETAILS_BUY_INTENT = "BUY_INTENT";
    private static final String INTENT_DETAILS_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INTENT_DETAILS_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INTENT_NULL_REASON = "Intent is null";

    /**
     * Keys of three parallel lists in the getPurchases bundle; index i in each list describes the
     * same purchase.
     */
    private static final String BUNDLE_INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String BUNDLE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String BUNDLE_INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /**
     * Keys of the getSkuDetails request and response bundles; RESPONSE_CODE is also read from buy
     * and purchase bundles and from result intents.
     */
    private static final String SKU_DETAILS_ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String SKU_DETAILS_RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Keys in the service-URL item JSON; extractSku picks one by marketType.
     */
    private static final String SKU_KEY_AMAZON_APP_STORE = "amazon_id";
    private static final String SKU_KEY_GOOGLE_PLAY_STORE = "android_id";
    /**
     * Field names in the Play JSON strings; productId is also the key used to find a purchase
     * listener.
     */
    private static final String SKU_DETAILS_PRODUCT_ID = "productId";
    private static final String SKU_DETAILS_PRICE = "price";
    private static final String SKU_DETAILS_PRICE_CURRENCY_CODE = "price_currency_code";
    private static final String SKU_DETAILS_PRICE_AMOUNT_MICROS = "price_amount_micros";
    private static final String SKU_DETAILS_TITLE = "title";
    private static final String SKU_DETAILS_DESCRIPTION = "description";
    private static final String SKU_DETAILS_PURCHASE_TOKEN = "purchaseToken";

    private static final String INAPP_BILLING_BIND_INTENT = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Passed as the API version argument to every billing service call in this class.
     */
    private static final int API_VERSION = 5;
    /**
     * Passed as the flag mask, flag values and extra flags of startIntentSenderForResult.
     */
    private static final int FLAG_UNUSED = 0;
    /**
     * Success code; a missing RESPONSE_CODE entry is treated as this value too.
     */
    private static final int RESPONSE_RESULT_OK = 0;

    /**
     * Chunk size for getSkuDetails requests: 45 SKUs of one type take three calls, with 20, 20 and
     * 5 SKUs.
     */
    private static final int MAX_NUMBER_OF_SKU_QUERY = 20;

    private final Bus bus;
    private AndroidIabBase initializer;
    private IInAppBillingService billingService;
    private Activity activity;
    private ServiceConnection serviceConnection;
    /**
     * One listener per SKU; registering the same SKU again replaces the earlier listener, so only
     * the latest caller hears the result.
     */
    private Map<String, PurchaseItemListener> purchaseListeners = new ConcurrentHashMap<>();
    /**
     * Used when the result intent names no SKU with a registered listener or cannot be parsed.
     */
    private PurchaseItemListener defaultPurchaseItemListener = null;
    private Logger logger;
    /**
     * Request code handed to startIntentSenderForResult; the host activity can compare against
     * getPurchaseIntentRequestCode before forwarding results here.
     */
    private int purchaseIntentRequestCode = 104051;
    /**
     * Kept encoded and only passed through Vigenere.decodeKey with decodeOffset right before
     * signature verification.
     */
    private String publicRsaKey;
    private IabFactoryInterface.MarketType marketType;
    private HttpRequestInterface httpInterface;

    private int decodeOffset;
    /**
     * Set true on service connection and by setBillingService; set false on disconnect, dispose,
     * bind failure and missing in-app support. Gates both queryInventory overloads, the three
     * purchase methods and queryOwnedItems.
     */
    private boolean isInitialized = false;
    private SessionLogger sessionLogger;
    /**
     * Written only by the support check chain and setBillingService; read by fetchLocalIabItems to
     * route SKUs to IN_APP or SUBS queries.
     */
    private PurchaseTypeStatus supportStatus = PurchaseTypeStatus.NotChecked;

    private TaskExecutorInterface taskExecutor;

    /**
     * Used by fetchAndParseIabItems when the caller passes a null parser.
     */
    private PaymentItemParser defaultUrlPaymentParser;

    /**
     * Only stores its arguments and builds the two default helpers; nothing is bound until
     * bindBillingService is called.
     */
    public IabManager(AndroidIabBase initializer, Activity activity, String publicKey, int decodeOffset, Logger logger, Bus bus,
            IabFactoryInterface.MarketType marketType, HttpRequestInterface httpInterface, SessionLogger sessionLogger,
            TaskExecutorInterface taskExecutor) {
        this.initializer = initializer;
        this.activity = activity;
        this.logger = logger;
        this.publicRsaKey = publicKey;
        this.decodeOffset = decodeOffset;
        this.bus = bus;
        this.marketType = marketType;
        this.httpInterface = httpInterface;
        this.sessionLogger = sessionLogger;
        this.taskExecutor = taskExecutor;

        // Ignores success; on failure wraps the message in a PLAY_STORE PurchaseFailureEvent and
        // posts it as an unsuccessful PurchaseVerificationEvent, so failures with no matching
        // listener still reach bus subscribers.
        defaultPurchaseItemListener = new PurchaseItemListener() {
            @Override
            public void onSuccess(String sku, String purchaseData, String signature, int responseCode) {
            }

            @Override
            public void onFailure(String message, int responseCode) {
                PurchaseFailureEvent event = new PurchaseFailureEvent(message, PaymentType.PLAY_STORE, responseCode);
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(event, false));
            }
        };
        defaultUrlPaymentParser = new DefaultUrlPaymentItemParser();
        logger.d("IabManager instance created.");
    }

    /**
     * Builds an AMAZON-market manager with key "NA" and offset 0; the market type makes extractSku
     * read amazon_id from service-URL items.
     */
    public static final IabManager amazonIabManager(AndroidIabBase initializer, Activity activity, Logger logger, Bus bus,
            HttpRequestInterface httpRequestInterface, SessionLogger sessionLogger, TaskExecutorInterface taskExecutor) {
        return new IabManager(initializer, activity, "NA", 0, logger, bus, IabFactoryInterface.MarketType.AMAZON, httpRequestInterface,
                sessionLogger, taskExecutor);
    }

    /**
     * The outcome reaches initializeListener later: synchronously only when no service resolves or
     * bindService throws, otherwise after the connection and both support checks finish.
     */
    public void bindBillingService(final Activity activity, final InitializeListener initializeListener) {
        logger.d("Creating billing service connection.");
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logger.w("Billing service disconnected");
                sessionLogger.append("Billing service disconnected");
                // Dropping the stub makes later service calls throw NullPointerException, which
                // the callers here catch, and clearing isInitialized makes the gated methods
                // refuse new work.
                billingService = null;
                isInitialized = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logger.d("Billing service connection establised");
                billingService = IInAppBillingService.Stub.asInterface(service);
                isInitialized = true;
                // Each new connection, including one after a disconnect, reruns the full support
                // check and calls initializeListener again.
                checkBillingSupport(activity, initializeListener);
            }
        };

        Intent iabIntent = getIabIntent();
        // Binding is only tried when the package manager resolves a service for the intent, so
        // devices without the Play Store fail at once without a bind attempt.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentServices(iabIntent, 0);

        if (list != null && !list.isEmpty()) {
            try {
                logger.d("Trying to bind billing service...");
                activity.bindService(iabIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                isInitialized = false;
                initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("Can not bind to billing service. " + e.getMessage()));
            }
        } else {
            isInitialized = false;
            initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("Billing bind intent is empty"));
        }
    }

    private Intent getIabIntent() {
        Intent serviceIntent = new Intent(INAPP_BILLING_BIND_INTENT);
        // Restricting the intent to the Play Store package makes it explicit, which bindService
        // requires on Android 5.0 and later.
        serviceIntent.setPackage("com.android.vending");
        return serviceIntent;
    }

    /**
     * Chains two checks: IN_APP first, then SUBS only if IN_APP passed. IN_APP failing gives
     * NotSupported, isInitialized false and a failure; IN_APP passing with SUBS failing gives
     * OnlyInAppSupported and still a success; both passing gives BothSupported and success.
     */
    private void checkBillingSupport(final Activity activity, final InitializeListener initializeListener) {
        supportStatus = PurchaseTypeStatus.Checking;

        final InitializeListener subsListener = new InitializeListener() {
            @Override
            public void onSuccess() {
                supportStatus = PurchaseTypeStatus.BothSupported;
                logger.d("V3 Billing for Subscription is supported");
                isInitialized = true;
                initializeListener.onSuccess();
            }

            @Override
            public void onFailure(IabFailure failure) {
                // Missing subscription support is not an error; supportStatus keeps the
                // OnlyInAppSupported value set before this check.
                logger.d("V3 Billing for Subscription not supported");
                isInitialized = true;
                initializeListener.onSuccess();
            }
        };

        InitializeListener inAppListener = new InitializeListener() {
            @Override
            public void onSuccess() {
                supportStatus = PurchaseTypeStatus.OnlyInAppSupported;
                logger.d("V3 Billing for InApp is supported");
                checkBillingSupport(activity, PurchaseType.SUBS, subsListener);
            }

            @Override
            public void onFailure(IabFailure failure) {
                supportStatus = PurchaseTypeStatus.NotSupported;
                logger.d("V3 Billing for InApp not supported");
                isInitialized = false;
                initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("V3 Billing for InApp and Subscription not supported"));
            }
        };

        checkBillingSupport(activity, PurchaseType.IN_APP, inAppListener);

    }

    /**
     * Runs isBillingSupported on the executor and maps a nonzero response or a RemoteException to
     * a failure. A null billingService, which onServiceDisconnected sets, surfaces as
     * NullPointerException and is reported as a Play connection error.
     */
    private void checkBillingSupport(final Activity activity, final PurchaseType purchaseType, final InitializeListener initializeListener) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int response = billingService.isBillingSupported(API_VERSION, activity.getPackageName(), purchaseType.getValue());
                    if (response != RESPONSE_RESULT_OK) {
                        initializeListener.onFailure(IabFailure.noGoogleAccountAssociated(
                                "V3 Billing for " + purchaseType.getValue() + " not supported"));
                    } else {
                        initializeListener.onSuccess();
                    }
                } catch (RemoteException e) {
                    initializeListener.onFailure(
                            IabFailure.noGoogleAccountAssociated("Remote exception on " + purchaseType.getValue()
                                    + " billing support check. Exception : " + e.getMessage()));
                } catch (NullPointerException e) {
                    initializeListener.onFailure(IabFailure.googlePlayConnectionError("Null pointer exception happened: " + e.getMessage()));
                }
            }
        });

    }

    /**
     * Unbinds only when bindBillingService created a connection; a manager fed through
     * setBillingService has none.
     */
    public void dispose() {
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        isInitialized = false;
    }

    /**
     * Splits the SKUs by type, queries each type in chunks, and reports either every parsed item
     * in one list or a single failure. The first failed chunk stops all remaining chunks and
     * types, and items already parsed are discarded.
     */
    private void fetchLocalIabItems(final List<SkuItem> skuItems, final QueryInventoryListener queryInventoryListener) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isError = false;
                String error = "";
                List<IabItem> iabItemList = new ArrayList<>(10);

                // Both type keys are put up front, so the get calls below never return null.
                Map<String, List<SkuItem>> skuList = new HashMap<String, List<SkuItem>>() {{
                    this.put(PurchaseType.IN_APP.getValue(), new ArrayList<SkuItem>());
                    this.put(PurchaseType.SUBS.getValue(), new ArrayList<SkuItem>());
                }};

                for (SkuItem skuItem : skuItems) {
                    // Consumable SKUs go to IN_APP when in-app is supported; every other SKU goes
                    // to SUBS only when both are supported. With OnlyInAppSupported a
                    // non-consumable SKU lands in neither list and is silently dropped; while the
                    // status is NotChecked or Checking both lists stay empty and success comes
                    // with an empty list.
                    if (supportStatus.isInAppSupported() && skuItem.isConsumable()) {
                        skuList.get(PurchaseType.IN_APP.getValue()).add(skuItem);
                    } else if (supportStatus.isSubsSupported()) {
                        skuList.get(PurchaseType.SUBS.getValue()).add(skuItem);
                    }
                }

                // SKU details are requested in chunks of at most MAX_NUMBER_OF_SKU_QUERY items
                for (Map.Entry<String, List<SkuItem>> entry : skuList.entrySet()) {
                    int skuItemCount = entry.getValue().size();
                    // Rounds up so a partial last chunk still gets a query: 45 items give
                    // ceil(2.25) = 3; an empty list gives 0 queries and no service call.
                    int queryCount = (int) Math.ceil((double) skuItemCount / MAX_NUMBER_OF_SKU_QUERY);
                    // The inner break below only leaves the chunk loop; this check keeps the next
                    // purchase type from being queried after an error.
                    if (isError) {
                        break;
                    }
                    for (int i = 0; i < queryCount; i++) {
                        int from = i * MAX_NUMBER_OF_SKU_QUERY;
                        int to = ((i + 1) * MAX_NUMBER_OF_SKU_QUERY);
                        // Clamps the last chunk: with 45 items, i = 2 gives from 40 and to 60,
                        // clamped to 45.
                        to = to > skuItemCount ? skuItemCount : to;

                        List<SkuItem> partialSkuItems = entry.getValue().subList(from, to);

                        ArrayList<String> skus = new ArrayList<>();
                        for (SkuItem skuItem : partialSkuItems) {
                            skus.add(skuItem.getSku());
                        }
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList(SKU_DETAILS_ITEM_ID_LIST, skus);
                        try {
                            Bundle skuDetails = billingService.getSkuDetails(API_VERSION, activity.getPackageName(), entry.getKey(), querySkus);
                            // Bundle.getInt returns 0 when the key is absent, so a bundle without
                            // a response code counts as success here.
                            int resultCode = skuDetails.getInt(SKU_DETAILS_RESPONSE_CODE);
                            if (resultCode == RESPONSE_RESULT_OK) {
                                ArrayList<String> responseList = skuDetails.getStringArrayList(SKU_DETAILS_LIST);
                                for (String details : responseList) {
                                    logger.d("Item response from google : " + details);
                                    JSONObject detailsJSON = new JSONObject(details);
                                    IabItem item = createIabItemFromGoogleJson(detailsJSON);
                                    iabItemList.add(item);
                                }
                            } else {
                                error = "Failed to get details. Response code = " + resultCode;
                                isError = true;
                                break;
                            }
                        } catch (Exception e) {
                            isError = true;
                            error = "Exception caught while querying inventory : " + e.getMessage();
                            break;
                        }
                    }
                }

                if (isError) {
                    fireQueryInventoryListenerFailure(queryInventoryListener, IabFailure.googlePlayConnectionError(error));
                } else {
                    fireQueryInventoryListenerSuccess(queryInventoryListener, iabItemList);
                }

            }
        });
    }

    /**
     * productId, price, title and description are required and getString throws JSONException if
     * one is missing; currency code and micros are optional and left unset when absent.
     */
    public static IabItem createIabItemFromGoogleJson(JSONObject jsonDetails) throws JSONException {
        IabItem parsedItem = new IabItem();
        parsedItem.setSku(jsonDetails.getString(SKU_DETAILS_PRODUCT_ID));
        parsedItem.setMarketPrice(jsonDetails.getString(SKU_DETAILS_PRICE));
        parsedItem.setTitle(jsonDetails.getString(SKU_DETAILS_TITLE));
        parsedItem.setDescription(jsonDetails.getString(SKU_DETAILS_DESCRIPTION));
        if (jsonDetails.has(SKU_DETAILS_PRICE_CURRENCY_CODE)) {
            parsedItem.setCurrencyCode(jsonDetails.getString(SKU_DETAILS_PRICE_CURRENCY_CODE));
        }
        if (jsonDetails.has(SKU_DETAILS_PRICE_AMOUNT_MICROS)) {
            String priceAmountMicros = jsonDetails.getString(SKU_DETAILS_PRICE_AMOUNT_MICROS);
            parsedItem.setPriceAmountMicros(priceAmountMicros);
            parsedItem.setPriceAmountActual(calculatePriceAmountActualForGooglePlay(priceAmountMicros));
        }
        return parsedItem;
    }

    /**
     * Parses the micros as a long and divides by one million: "990000" gives "0.99" and "1000000"
     * gives "1.0". A null or non-numeric string throws NumberFormatException.
     */
    private static String calculatePriceAmountActualForGooglePlay(String priceAmountMicros) {
        double microsCount = Long.parseLong(priceAmountMicros);
        double priceActual = microsCount / GOOGLE_PLAY_PRICE_AMOUNT_MICROS_MULTIPLIER;
        return String.valueOf(priceActual);
    }

    /**
     * GETs the URL and parses the body with the given or default parser; any exception while
     * parsing or in listener.onSuccess becomes a paymentJsonParseError. The initializer receives
     * the parsed JSON, or null on HTTP failure, before the listener is called.
     */
    public void fetchAndParseIabItems(final String serviceUrl, final PaymentItemParser paymentParser, final ParseIabItemListener listener) {
        fetchJsonObject(serviceUrl, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String responseString) {
                PaymentItemContainerInterface paymentContainer;

                try {
                    logger.d("*** Http Response iab : " + responseString);
                    JSONObject responseJson = new JSONObject(responseString);

                    if (initializer != null) {
                        initializer.setSkuFetchUrlResult(responseJson);
                    }

                    if (paymentParser == null) {
                        paymentContainer = defaultUrlPaymentParser.parsePayment(responseJson);
                    } else {
                        paymentContainer = paymentParser.parsePayment(responseJson);
                    }
                    listener.onSuccess(paymentContainer);
                } catch (Exception ex) {
                    logger.e("Cannot parse payment information from service", ex);
                    listener.onFailed(IabFailure.paymentJsonParseError(ex.getMessage()));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable throwable) {
                if (initializer != null) {
                    initializer.setSkuFetchUrlResult(null);
                }
                listener.onFailed(IabFailure.serviceUrlConnectionError(throwable.getMessage()));
            }
        });
    }

    /**
     * A not-initialized failure is reported synchronously on the caller's thread; otherwise the
     * result comes from the executor task.
     */
    public void queryInventory(List<SkuItem> skuItems, QueryInventoryListener queryInventoryListener) {
        if (!isInitialized) {
            fireQueryInventoryListenerFailure(queryInventoryListener, IabFailure.iabManagerNotInitialized("IabManager is not initialized"));
            return;
        }

        fetchLocalIabItems(skuItems, queryInventoryListener);
    }

    /**
     * Runs two stages, the URL catalog and then the store details for every SKU in it, and merges
     * the store items into the container. A failure in either stage goes straight to
     * paymentItemContainerListener; initialization is checked before any HTTP request.
     */
    public void queryInventory(String serviceUrl, PaymentItemParser parser,
            final PaymentItemContainerListener paymentItemContainerListener) {
        if (!isInitialized) {
            paymentItemContainerListener.onFailure(IabFailure.iabManagerNotInitialized("IabManager is not initialized"));
            return;
        }

        fetchAndParseIabItems(serviceUrl, parser, new ParseIabItemListener() {
            @Override
            public void onSuccess(final PaymentItemContainerInterface paymentItemContainer) {
                final List<SkuItem> skuItems = paymentItemContainer.getAllIabItemsAsSkuItems();
                for (SkuItem skuItem : skuItems) {
                    logger.d("Requesting skuItem : " + skuItem);
                }
                fetchLocalIabItems(skuItems, new QueryInventoryListener() {
                    @Override
                    public void onSuccess(List<IabItem> localIabItems) {
                        logger.d("LocalIABItem size : " + localIabItems.size());
                        for (IabItem localIabItem : localIabItems) {
                            // priceAmountActual is derived again from the micros string, so an
                            // item without price_amount_micros makes parseLong throw here.
                            localIabItem
                                    .setPriceAmountActual(calculatePriceAmountActualForGooglePlay(localIabItem.getPriceAmountMicros()));
                            logger.d("LocalIABItem : " + localIabItem);
                        }
                        paymentItemContainer.mergeIabItems(localIabItems);
                        paymentItemContainerListener.onSuccess(paymentItemContainer);
                    }

                    @Override
                    public void onFailure(IabFailure failure) {
                        paymentItemContainerListener.onFailure(failure);
                    }
                });
            }

            @Override
            public void onFailed(IabFailure failure) {
                paymentItemContainerListener.onFailure(failure);
            }
        });
    }

    /**
     * Null-tolerant dispatch: a null listener means the result is dropped.
     */
    public void fireQueryInventoryListenerSuccess(QueryInventoryListener queryInventoryListener, List<IabItem> localIabItems) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onSuccess(localIabItems);
        }
    }

    public void fireQueryInventoryListenerFailure(QueryInventoryListener queryInventoryListener, IabFailure iabFailure) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onFailure(iabFailure);
        }
    }

    /**
     * The listener is registered under the SKU before the buy intent is requested so that
     * onActivityResult can find it. On a non-OK response or any exception the listener is told and
     * the key removed; on success it stays registered until the result arrives. When not
     * initialized, the listener is told with code -1 and nothing is registered.
     */
    public void purchaseItem(String sku, PurchaseItemListener listener, String payload) {
        if (!isInitialized) {
            purchaseFailed(listener, "IabManager is not initialized", -1);
            return;
        }
        try {
            registerPurchaseItemListener(sku, listener);
            Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, activity.getPackageName(),
                    sku, PurchaseType.IN_APP.getValue(), payload);
            int responseCode = getResponseCodeFromBundle(buyIntentBundle);
            if (responseCode == RESPONSE_RESULT_OK) {
                // Launches the Play purchase screen; its result comes to the host activity, which
                // has to pass it to onActivityResult.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(INTENT_DETAILS_BUY_INTENT);
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseIntentRequestCode, new Intent(), FLAG_UNUSED,
                        FLAG_UNUSED, FLAG_UNUSED);
            } else {
                purchaseFailed(listener, "Failed to get buy intent with response code: " + responseCode, responseCode);
                // purchaseFailed has usually removed this key already, in which case this call
                // only logs that nothing was found.
                unregisterPurchaseItemListener(sku);
            }
        } catch (Exception e) {
            purchaseFailed(listener, "Exception caught while purchasing " + sku + " : " + e.getMessage(), -1);
            unregisterPurchaseItemListener(sku);
        }
    }

    /**
     * Same flow as purchaseItem, but the buy intent is requested with the SUBS type.
     */
    public void subscribe(String sku, PurchaseItemListener listener, String payload) {
        if (!isInitialized) {
            purchaseFailed(listener, "IabManager is not initialized", -1);
            return;
        }
        try {
            registerPurchaseItemListener(sku, listener);
            Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, activity.getPackageName(),
                    sku, PurchaseType.SUBS.getValue(), payload);
            int responseCode = getResponseCodeFromBundle(buyIntentBundle);
            if (responseCode == RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(INTENT_DETAILS_BUY_INTENT);
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseIntentRequestCode, new Intent(), FLAG_UNUSED,
                        FLAG_UNUSED, FLAG_UNUSED);
            } else {
                purchaseFailed(listener, "Failed to get buy intent for subscription with response code: " + responseCode, responseCode);
                unregisterPurchaseItemListener(sku);
            }
        } catch (Exception e) {
            purchaseFailed(listener, "Exception caught while subscribing " + sku + " : " + e.getMessage(), -1);
            unregisterPurchaseItemListener(sku);
        }
    }

    /**
     * The listener is keyed by newSku, the SKU being bought, which is the key onActivityResult
     * later derives from the productId in the result.
     */
    public void changeSubscription(String oldSku, final String newSku, PurchaseItemListener listener, String payload) {
        if (!isInitialized) {
            purchaseFailed(listener, "IabManager is not initialized", -1);
            return;
        }
        try {
            registerPurchaseItemListener(newSku, listener);
            // The service takes a list of SKUs to replace, so the single old SKU is wrapped in
            // one.
            ArrayList<String> oldSkus = new ArrayList<String>() {{
                add(oldSku);
            }};
            Bundle buyIntentBundle = billingService.getBuyIntentToReplaceSkus(API_VERSION, activity.getPackageName(), oldSkus,
                    newSku, PurchaseType.SUBS.getValue(), payload);
            int responseCode = getResponseCodeFromBundle(buyIntentBundle);
            if (responseCode == RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(INTENT_DETAILS_BUY_INTENT);
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseIntentRequestCode, new Intent(), FLAG_UNUSED,
                        FLAG_UNUSED, FLAG_UNUSED);
            } else {
                purchaseFailed(listener, "Failed to get buy intent to change subscription with response code: " + responseCode,
                        responseCode);
                unregisterPurchaseItemListener(newSku);
            }
        } catch (Exception e) {
            purchaseFailed(listener, "Exception caught while changing subscription " + newSku + " : " + e.getMessage(), -1);
            unregisterPurchaseItemListener(newSku);
        }
    }

    /**
     * A null intent posts a PurchaseFailureEvent with requestCode as its code and reaches no
     * listener, which stays registered. Success needs requestCode equal to Activity.RESULT_OK, a
     * response code of 0 and a signature that verifies; the SKU passed on is read again from the
     * purchase JSON.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (data == null) {
            bus.post(new PurchaseFailureEvent(INTENT_NULL_REASON, PaymentType.PLAY_STORE, requestCode));
            return;
        }
        // Never null: an unknown SKU or unparsable data gives the default listener. The success
        // path below does not unregister the listener.
        PurchaseItemListener listener = getPurchaseItemListener(data);
        try {
            // A result intent without extras makes getExtras return null; the NullPointerException
            // is caught below and reported with code -1.
            int responseCode = getResponseCodeFromIntent(data);
            String purchaseData = data.getStringExtra(INTENT_DETAILS_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(INTENT_DETAILS_INAPP_DATA_SIGNATURE);

            if (requestCode == Activity.RESULT_OK && responseCode == RESPONSE_RESULT_OK) {
                // The key is decoded on every result, so publicRsaKey itself never holds the
                // decoded form.
                String decodedKey = Vigenere.decodeKey(publicRsaKey, decodeOffset);
                if (Security.verifyPurchase(decodedKey, purchaseData, dataSignature)) {
                    JSONObject purchaseJson = new JSONObject(purchaseData);
                    String sku = purchaseJson.getString(SKU_DETAILS_PRODUCT_ID);
                    listener.onSuccess(sku, purchaseData, dataSignature, responseCode);
                } else {
                    purchaseFailed(listener, "Purchase not verified with RSA key", responseCode);
                }
            } else {
                // Reached for any other combination of requestCode and response code.
                purchaseFailed(listener, "Purchase error: " + responseCode, responseCode);
            }
        } catch (Exception e) {
            purchaseFailed(listener, "Exception caught while handling activity result : " + e.getMessage(), -1);
        }
    }

    /**
     * Reads the purchaseToken from the purchase JSON and consumes it on the executor. The outcome
     * is only logged and written to the session purchase log; no callback is made.
     */
    public void consumeOwnedItem(final OwnedItem ownedItem) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject purchaseData = new JSONObject(ownedItem.getData());
                    String token = purchaseData.getString(SKU_DETAILS_PURCHASE_TOKEN);
                    int response = billingService.consumePurchase(API_VERSION, activity.getPackageName(), token);
                    if (response == RESPONSE_RESULT_OK) {
                        logger.d("Consumed! " + ownedItem);
                        sessionLogger.appendPurchaseLog("Consumed! " + ownedItem);
                    } else {
                        logger.e("Consume Response " + response + ". Failed to consume " + ownedItem);
                        sessionLogger.appendPurchaseLog("Consume Response " + response + ". Failed to consume " + ownedItem);
                    }
                } catch (Exception e) {
                    logger.e("Failed to consume " + ownedItem, e);
                    sessionLogger.appendPurchaseLog("Failed to consume " + ownedItem + " exception message: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Consumes only when the store item is flagged consumable; otherwise just logs.
     */
    public void consumeOwnedItem(OwnedItem consumable, IabItem localIabItem) {
        if (localIabItem.isConsumable()) {
            consumeOwnedItem(consumable);
        } else {
            logger.d("Non-consumable item : " + localIabItem + " will not consumed");
        }
    }

    /**
     * Calls the service on the caller's thread. Not initialized, a RemoteException, a null bundle
     * or any other exception all give the shared empty list; a non-OK response gives a new empty
     * ArrayList. The null continuation token asks for results from the start.
     */
    public List<OwnedItem> queryOwnedItems(PurchaseType purchaseType) {
        try {
            if (!isInitialized) {
                logger.d("queryOwnedItems: IabManager is not isInitialized");
                return Collections.<OwnedItem>emptyList();
            }
            Bundle queryOwnedItems;
            try {
                queryOwnedItems = billingService.getPurchases(API_VERSION, activity.getPackageName(), purchaseType.getValue(), null);
            } catch (RemoteException e) {
                logger.w("queryOwnedItems: failed to fetch owned items", e);
                return Collections.<OwnedItem>emptyList();
            }
            if (queryOwnedItems != null) {
                List<OwnedItem> ownedItems = new ArrayList<OwnedItem>();
                int response = getResponseCodeFromBundle(queryOwnedItems);
                if (response == RESPONSE_RESULT_OK) {
                    ArrayList<String> ownedSkus = queryOwnedItems.getStringArrayList(BUNDLE_INAPP_PURCHASE_ITEM_LIST);
                    ArrayList<String> purchaseDataList = queryOwnedItems.getStringArrayList(BUNDLE_INAPP_PURCHASE_DATA_LIST);
                    ArrayList<String> signatureList = queryOwnedItems.getStringArrayList(BUNDLE_INAPP_DATA_SIGNATURE_LIST);
                    // The three lists are read by the same index; if they differ in length the
                    // IndexOutOfBoundsException is caught below and an empty list is returned.
                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        ownedItems.add(new OwnedItem(ownedSkus.get(i), purchaseDataList.get(i), signatureList.get(i)));
                    }
                } else {
                    logger.w("queryOwnedItems: response : " + response);
                }
                return ownedItems;
            } else {
                logger.d("queryOwnedItems: there is not any owned item.");
            }
        } catch (Exception e) {
            logger.w("queryOwnedItems: failed to fetch owned items", e);
        }
        return Collections.<OwnedItem>emptyList();
    }

    /**
     * A missing code counts as 0 (OK); an Integer is returned as is and a Long is narrowed by
     * cast, so a Long 6 gives 6. Any other type throws RuntimeException, which every caller here
     * catches.
     */
    int getResponseCodeFromBundle(Bundle bundle) {
        Object response = bundle.get(SKU_DETAILS_RESPONSE_CODE);
        if (response == null) {
            return RESPONSE_RESULT_OK;
        } else if (response instanceof Integer) {
            return ((Integer) response).intValue();
        } else if (response instanceof Long) {
            return (int) ((Long) response).longValue();
        } else {
            throw new RuntimeException("Unexpected type for bundle response code: " + response.getClass().getName());
        }
    }

    /**
     * Same rules as getResponseCodeFromBundle but read from the intent extras; getExtras returning
     * null throws NullPointerException.
     */
    int getResponseCodeFromIntent(Intent intent) {
        Object response = intent.getExtras().get(SKU_DETAILS_RESPONSE_CODE);
        if (response == null) {
            return RESPONSE_RESULT_OK;
        } else if (response instanceof Integer) {
            return ((Integer) response).intValue();
        } else if (response instanceof Long) {
            return (int) ((Long) response).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + response.getClass().getName());
        }
    }

    public int getPurchaseIntentRequestCode() {
        return purchaseIntentRequestCode;
    }

    /**
     * Treats each key of the object as one item holding price, price_discount_from, chip_amount,
     * chip_amount_increase_from and a store SKU. Key order from JSONObject.keys is not fixed, so
     * the items are sorted by chip before being wrapped in a container.
     */
    private PaymentItemContainer parsePaymentJson(JSONObject paymentObject) throws JSONException {
        PaymentItemContainer paymentItemContainer;
        ArrayList<IabItem> defaultIabItems = new ArrayList<>();

        Iterator defaultItems = paymentObject.keys();
        while (defaultItems.hasNext()) {
            String itemKey = (String) defaultItems.next();
            JSONObject defaultItemJson = paymentObject.getJSONObject(itemKey);

            double itemPrice = defaultItemJson.getDouble("price");
            double itemDiscountPrice = defaultItemJson.getDouble("price_discount_from");
            String sku = extractSku(defaultItemJson);
            int goldAmount = defaultItemJson.getInt("chip_amount");
            int goldPreviousAmount = defaultItemJson.getInt("chip_amount_increase_from");

            IabItem defaultItem = new IabItem("title", "description", "", sku, itemPrice, itemDiscountPrice, goldAmount, goldPreviousAmount,
                    itemKey);
            // A positive price_discount_from marks a discount: 4.99 sets the flag, 0 does not.
            if (itemDiscountPrice > 0.0) {
                defaultItem.setDiscount(true);
            }

            // A campaign needs a positive previous amount that differs: chip_amount 120 with
            // increase_from 100 sets the flag, 100 with 100 or 120 with 0 does not.
            if (goldPreviousAmount > 0 && goldAmount != goldPreviousAmount) {
                defaultItem.setChipCampaign(true);
            }

            logger.d("Item added Sku : " + defaultItem.getSku());
            defaultIabItems.add(defaultItem);
        }

        sortIabItems(defaultIabItems);
        paymentItemContainer = (new PaymentItemContainer.Builder()).defaultItemList(defaultIabItems).build();

        return paymentItemContainer;
    }

    /**
     * AMAZON reads amazon_id; every other market type reads android_id, and either missing key
     * throws JSONException.
     */
    private String extractSku(JSONObject defaultItemJson) throws JSONException {
        String sku;
        if (marketType == IabFactoryInterface.MarketType.AMAZON) {
            sku = defaultItemJson.getString(SKU_KEY_AMAZON_APP_STORE);
        } else {
            sku = defaultItemJson.getString(SKU_KEY_GOOGLE_PLAY_STORE);
        }
        return sku;
    }

    /**
     * The listener is passed straight to httpInterface, which decides on which thread it is
     * called.
     */
    public void fetchJsonObject(String serviceUrl, HttpRequestInterface.HttpRequestListener requestListener) {
        logger.d("Fetching Json Object from URL : " + serviceUrl);
        HttpGetRequest request = (new HttpGetRequest.HttpGetRequestBuilder(serviceUrl)).build();
        this.httpInterface.get(request, requestListener);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    private PurchaseItemListener getPurchaseItemListener(Intent intent) {
        String purchaseData = intent.getStringExtra(INTENT_DETAILS_INAPP_PURCHASE_DATA);
        logger.d("getPurchaseItemListener purchaseData : " + purchaseData);
        return getPurchaseItemListener(purchaseData);
    }

    /**
     * Any parse failure or unregistered SKU falls through to defaultPurchaseItemListener.
     */
    private PurchaseItemListener getPurchaseItemListener(String purchaseData) {
        try {
            JSONObject purchaseJson = new JSONObject(purchaseData);
            String sku = purchaseJson.getString(SKU_DETAILS_PRODUCT_ID);
            PurchaseItemListener listener = purchaseListeners.get(sku);
            logger.d("getPurchaseItemListener SKU : " + sku);
            if (listener != null) {
                return listener;
            }
        } catch (Exception e) {
            logger.w("Failed to get purchase item listener." + e.getMessage(), e);
        }
        return defaultPurchaseItemListener;
    }

    /**
     * Notifies the listener first, then scans the map and removes the first entry whose value
     * equals it. The default listener is never registered, so nothing is removed for it.
     */
    private void purchaseFailed(PurchaseItemListener listener, String errorMessage, int errorCode) {
        listener.onFailure(errorMessage, errorCode);
        String keyToRemove = null;
        for (Map.Entry<String, PurchaseItemListener> entry : purchaseListeners.entrySet()) {
            if (entry.getValue().equals(listener)) {
                keyToRemove = entry.getKey();
                break;
            }
        }
        if (keyToRemove != null) {
            unregisterPurchaseItemListener(keyToRemove);
        }
    }

    /**
     * put replaces an existing entry for the same key, so two purchase calls for one SKU leave
     * only the second listener registered.
     */
    private void registerPurchaseItemListener(String key, PurchaseItemListener listener) {
        logger.d("Registering purchase listener " + listener + " with key " + key);
        purchaseListeners.put(key, listener);
        logger.d("There are " + purchaseListeners.size() + " purchase listeners.");
    }

    private void unregisterPurchaseItemListener(String key) {
        logger.d("Unregistering purchase listener with key " + key);
        PurchaseItemListener listener = purchaseListeners.remove(key);
        if (listener == null) {
            logger.i("Unregister failed, purchase listener not found for key " + key);
        }
    }

    /**
     * List.sort exists from API 24 (N); older devices use Collections.sort, which gives the same
     * ascending order by chip.
     */
    public static void sortIabItems(List<IabItem> items) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            items.sort(getIabComparator());
        } else {
            Collections.sort(items, getIabComparator());
        }
    }

    private static Comparator<IabItem> getIabComparator() {
        return new Comparator<IabItem>() {
            @Override
            public int compare(IabItem one, IabItem other) {
                // Orders by the chip difference cast to int: chips 500 and 1200 give -700, so 500
                // sorts first.
                return (int) (one.getChip() - other.getChip());
            }
        };
    }

    /**
     * For each SKU item, the first store item with the same SKU takes its coin value; unmatched
     * items are left alone and a null list makes this a no-op.
     */
    public static void updateChipsOfIabItems(List<IabItem> iabItems, List<SkuItem> skuItems) {
        if (iabItems == null || skuItems == null) return;
        for (SkuItem skuItem : skuItems) {
            for (IabItem iabItem : iabItems) {
                if (iabItem.getSku().equals(skuItem.getSku())) {
                    iabItem.setChip(skuItem.getCoin());
                    break;
                }
            }
        }
    }

    /**
     * Same matching as updateChipsOfIabItems, copying the consumable flag instead.
     */
    public static void updateConsumableInfo(List<IabItem> iabItems, List<SkuItem> skuItems) {
        if (iabItems == null || skuItems == null) return;
        for (SkuItem skuItem : skuItems) {
            for (IabItem iabItem : iabItems) {
                if (iabItem.getSku().equals(skuItem.getSku())) {
                    iabItem.setConsumable(skuItem.isConsumable());
                    break;
                }
            }
        }
    }

    /**
     * Skips binding and the support checks: the service is taken as given, marked initialized and
     * both types counted as supported, so fetchLocalIabItems queries IN_APP and SUBS.
     */
    public void setBillingService(IInAppBillingService billingService) {
        this.billingService = billingService;
        isInitialized = true;
        supportStatus = PurchaseTypeStatus.BothSupported;
    }

    /**
     * The new activity supplies the package name and launches purchase flows from then on, and
     * dispose unbinds through it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reports the result of bindBillingService, called again on each new service connection.
     */
    public interface InitializeListener {
        void onSuccess();

        void onFailure(IabFailure failure);
    }

    public interface QueryInventoryListener {
        void onSuccess(List<IabItem> skuDetailsList);

        void onFailure(IabFailure failure);
    }

    public interface QuerySubscriptionInventoryListener {
        void onSuccess(List<OwnedItem> ownedItems);

        void onFailure(IabFailure failure);
    }

    public interface PurchaseItemListener {
        void onSuccess(String sku, String purchaseData, String signature, int responseCode);

        void onFailure(String errorMessage, int responseCode);
    }

    public interface ParseIabItemListener {
        void onSuccess(PaymentItemContainerInterface paymentItemContainer);

        void onFailed(IabFailure failure);
    }

    /**
     * T lets callers receive their own container type from queryInventory.
     */
    public interface PaymentItemContainerListener<T extends PaymentItemContainerInterface> {
        void onSuccess(T paymentItemContainer);

        void onFailure(IabFailure iabFailure);
    }

    /**
     * Implementations turn the fetched service JSON into a container; any exception they throw
     * becomes a paymentJsonParseError.
     */
    public interface PaymentItemParser<T extends PaymentItemContainerInterface> {
        T parsePayment(JSONObject paymentObject) throws Exception;
    }

    /**
     * The numbers are only compared by the two predicates; NotChecked and Checking answer false to
     * both, so nothing is queried until a check has passed.
     */
    private enum PurchaseTypeStatus {
        NotChecked(0),
        Checking(1),
        NotSupported(2),
        OnlyInAppSupported(3),
        BothSupported(4);

        private int value;

        PurchaseTypeStatus(int value) {
            this.value = value;
        }

        /**
         * True after the in-app check passes, whether or not subscriptions passed too.
         */
        public boolean isInAppSupported() {
            return value == OnlyInAppSupported.value || value == BothSupported.value;
        }

        /**
         * True only once both checks have passed or setBillingService has been called.
         */
        public boolean isSubsSupported() {
            return value == BothSupported.value;
        }
    }

    /**
     * Expects the items under a top-level "products" object; a missing key throws JSONException,
     * which fetchAndParseIabItems reports as a parse error. Being an inner class, it uses the
     * manager's marketType through parsePaymentJson.
     */
    private class DefaultUrlPaymentItemParser implements PaymentItemParser<PaymentItemContainer> {
        @Override
        public PaymentItemContainer parsePayment(JSONObject paymentObject) throws Exception {
            logger.d("DefaultUrlPaymentItemParser : " + paymentObject);
            return parsePaymentJson(paymentObject.getJSONObject("products"));
        }
    }

}
