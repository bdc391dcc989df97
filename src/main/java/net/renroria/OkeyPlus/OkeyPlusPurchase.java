/*
 * Connects in-app billing to native game code. initialize must run first: it stores the activity,
 * logger and session logger and registers this object on the event bus. initializeIab then fetches
 * purchasable items from a campaign URL and passes either their JSON or an error key to native
 * code. Purchases start from static calls that build a purchase bundle and hand it to the billing
 * wrapper. Verification results arrive on the bus and set static flags, and each update call turns
 * those flags into native success, failure or popup-close calls.
 */
package net.renroria.OkeyPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Map;

import net.renroria.mobile.android.inappbilling.AndroidIab;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatus;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusListener;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OkeyPlusPurchase {

    private static final String DEEP_LINK_STAGE_INDEX = "4";
    /**
     * Outcome of the last verification; update reads it only while m_needNotify is set.
     */
    private static boolean m_result = false;
    /**
     * Set by the verification handlers and cleared by update once native code has been told.
     */
    private static boolean m_needNotify = false;
    /**
     * Raised by closePartnerPopup and consumed on the next update, which then calls
     * OnPartnerPopupClose once.
     */
    private static boolean closePartnerPopupRequired = false;
    /**
     * Static so the static purchase and price calls can reach the wrapper; it stays null until
     * initializeIab runs, and onActivityResult and onDestroy test for that.
     */
    private static AndroidIab iab;
    /**
     * Count read from the last verified purchase bundle; update passes it to OnPurchaseSuccess.
     */
    private static long chipCount = 0;
    private static Logger log;
    private static SessionLogger sessionLogger;
    private OkeyPlusActivity okeyPlusActivity;
    private Bus bus;

    private static final String CAMPAIGN_TYPE = "campaign_type";
    private static final String ERROR_NO_GOOGLE_ACCESS = "buy_chips_failure_no_google_access";
    private static final String ERROR_NO_GOOGLE_ACCOUNT = "buy_chips_failure_no_google_account";
    private static final String ERROR_NO_BACKEND_ACCESS = "buy_chips_failure_no_backend_access";

    /**
     * Must come before initializeIab and every static call, since those use the log, session
     * logger and activity stored here; the bus registration is what delivers events to
     * onPurchaseVerificationEvent.
     */
    public void initialize() {

        okeyPlusActivity = OkeyPlusActivity.getInstance();
        log = okeyPlusActivity.getLog();
        sessionLogger = okeyPlusActivity.getSessionLogger();
        bus = okeyPlusActivity.getBus();
        bus.register(this);
    }

    public void initializeIab(IabInterface iabInterface, String id) {

        // The passed interface must be an AndroidIab, or this cast throws ClassCastException.
        iab = (AndroidIab) iabInterface;

        iab.onCreate(okeyPlusActivity);

        // The id is substituted into the sku campaign URL format string.
        String url = String.format(ConnectionManager.skuCampaignUrl(), id);
        log.d("initializeIab id : " + id + " url : " + url);

        iab.initializePurchaseService(url, new OkeyPaymentItemParser(), new IabManager.PaymentItemContainerListener<OkeyPaymentItemContainer>() {
            @Override
            public void onSuccess(OkeyPaymentItemContainer paymentItemContainer) {

                try {
                    // The popup URL comes from the DEFAULT object of the raw sku fetch result; if
                    // it is missing, the JSONException is only logged and the item list is still
                    // delivered below.
                    String popupUrl = iab.getSkuFetchUrlResult().getJSONObject("DEFAULT").getString("popup_url");
                    ConnectionManager.setCampaignUrl(popupUrl);
                } catch (JSONException e) {
                    log.d("HTML Popup url not contains in iab item list");
                }

                onIabItemsFetchSuccess(paymentItemContainer);
            }

            @Override
            public void onFailure(IabFailure iabFailure) {
                // Connection and account problems map to their own error keys, and the listed
                // backend and setup failures share the no-backend key. Any other failure type
                // sends nothing to native code.
                switch (iabFailure.getFailureType()) {
                    case GOOGLE_PLAY_CONNECTION_ERROR:
                        onIabItemsFetchFailure(ERROR_NO_GOOGLE_ACCESS);
                        break;
                    case NO_GOOGLE_ACCOUNT_ASSOCIATED:
                        onIabItemsFetchFailure(ERROR_NO_GOOGLE_ACCOUNT);
                        break;
                    case SERVICE_URL_CONNECTION_ERROR:
                    case PAYMENT_JSON_PARSE_ERROR:
                    case IAB_MANAGER_NOT_INITIALIZED:
                    case EMPTY_SKU_LIST:
                    case USER_NOT_SUPPORTED:
                    case PRODUCT_NOT_SUPPORTED:
                    case PURCHASE_UPDATE_NOT_SUPPORTED:
                    case MULTIPLE_INIT_IAB_CALL:
                        onIabItemsFetchFailure(ERROR_NO_BACKEND_ACCESS);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onIabItemsFetchSuccess(final OkeyPaymentItemContainer paymentItemContainer) {

        // Posted through the JNI handler so native code receives the item JSON there; the exchange
        // item then goes to the ticket campaign manager, which is checked right after.
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                String jsonString = paymentItemContainer.toJsonObject().toString();
                log.d("Iab items initialized successfully : " + jsonString);
                JNILib.setIabItems(jsonString);
                okeyPlusActivity.getTicketCampaignManager().setItem(paymentItemContainer.getExchangeItem());
                okeyPlusActivity.getTicketCampaignManager().check();
            }
        });
    }

    /**
     * Only an available campaign triggers OnChipOfferCampaignAvailable, posted through the JNI
     * handler; query errors are only logged.
     */
    public static void checkChipOfferCampaign(String userId) {
        log.d("Checking chip offer campaign for user " + userId);
        OkeyPlusActivity context = OkeyPlusActivity.getInstance();
        context.getCampaignStatusService().queryCampaignStatus(
                CampaignStatusInterface.CampaignType.CHIP_OFFER, ConnectionManager.campaignStatusUrl(), userId, new CampaignStatusListener() {
                    @Override
                    public void onSuccess(CampaignStatus result) {
                        if (result.isAvailable()) {
                            JNIHandler.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    OnChipOfferCampaignAvailable();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        log.e("Chip offer campaign query failed.", throwable);
                    }
                });
    }

    /**
     * Returns the campaign_type string, or an empty string when the result is null, lacks the key
     * or throws while it is read.
     */
    private String readCampaignTypeFromCampaignResult(JSONObject result) {
        String campaignType = "";
        try {
            if (result != null && result.has(CAMPAIGN_TYPE)) {
                campaignType = result.getString(CAMPAIGN_TYPE);
            } else {
                log.d("Campaign type could not be fetched!");
            }
        } catch (JSONException e) {
            log.e("Campaign type result json threw exception while reading campaign_type", e);
        }

        return campaignType;
    }

    /**
     * Error keys travel through the same setIabItems call as the item JSON, so native code
     * receives either a key such as buy_chips_failure_no_backend_access or a JSON string.
     */
    private void onIabItemsFetchFailure(final String message) {
        debug("onIabItemsFetchFailure = " + message);
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.setIabItems(message);
            }
        });
    }

    /**
     * Returns false before initializeIab has run; otherwise the billing wrapper's answer is
     * returned.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iab == null) return false;

        return iab.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        if (iab != null) {
            iab.onDestroy();
        }
    }

    // CHIP PURCHASE
    // ==========================================================================================
    public static void PurchaseGooglePlay(String itemId, String orderId, String price, String priceAmountMicros, String currency, String campaignType,
                                          long chipCount) {
        // The chip count and the CHIP type go into the bundle; firePurchaseSuccess later reads the
        // count back from the verified bundle.
        PurchaseBundle purchaseBundle = PaymentUtil.createPurchaseBundle(orderId, price, priceAmountMicros, currency, chipCount, campaignType,
                ItemType.CHIP);

        debug("Starting purchase " + itemId + ", Purchase Bundle : " + purchaseBundle.getBundleData());

        // Both helpers add entries to the bundle's data map, so they have to run before
        // iab.purchase sends it.
        addCurrencyDetailsToPurchaseBundle(itemId, purchaseBundle);
        addDeepLinkDetails(campaignType, purchaseBundle);

        iab.purchase(itemId, purchaseBundle);
    }
    // ==========================================================================================

    // TICKET PURCHASE
    // ==========================================================================================
    public static void PurchaseTicketGooglePlay(String itemId, String orderId, String price, String priceAmountMicros, String currency,
                                                String campaignType, long ticketCount) {
        // Same steps as the chip purchase, differing only in the count argument and the TICKET
        // type recorded in the bundle.
        PurchaseBundle purchaseBundle = PaymentUtil.createPurchaseBundle(orderId, price, priceAmountMicros, currency, ticketCount, campaignType,
                ItemType.TICKET);

        debug("Starting purchase " + itemId + ", Purchase Bundle : " + purchaseBundle.getBundleData());

        addCurrencyDetailsToPurchaseBundle(itemId, purchaseBundle);
        addDeepLinkDetails(campaignType, purchaseBundle);

        iab.purchase(itemId, purchaseBundle);
    }
    // ==========================================================================================

    private static void addDeepLinkDetails(String campaignType, PurchaseBundle purchaseBundle) {
        // Deep link parameters are attached only for campaign type "4" and only when the
        // activity's deep link has an action. They are stored as one JSON string under DLJ; for
        // example, parameters {a=1} give DLJ = {"a":"1"}.
        if (DEEP_LINK_STAGE_INDEX.equals(campaignType) && OkeyPlusActivity.getInstance().getDeepLink().hasAction()) {
            try {
                JSONObject jsonObject = new JSONObject();
                Map<String, String> parameterMap = OkeyPlusActivity.getInstance().getDeepLink().getParamaterMap();
                for (String key : parameterMap.keySet()) {
                    jsonObject.put(key, parameterMap.get(key));
                }
                purchaseBundle.getBundleData().put("DLJ", jsonObject.toString());
                debug("Deep link json : " + jsonObject.toString());
            } catch (Exception e) {
                log.e("DeepLink details couldn't be add to purchaseBundle", e);
            }
        }
    }

    private static void addCurrencyDetailsToPurchaseBundle(String sku, PurchaseBundle purchaseBundle) {
        // With no cached item the purchase still goes ahead without CUR and PRC, and the miss is
        // written to both logs.
        IabItem iabItem = iab.getCachedItemDetails(sku);
        if (iabItem == null) {
            String logMsg = "Failed to get cached iab item for " + sku;
            log.w(logMsg);
            sessionLogger.append(logMsg);
        } else {
            purchaseBundle.getBundleData().put("CUR", iabItem.getCurrencyCode());
            purchaseBundle.getBundleData().put("PRC", iabItem.getPriceAmountActual());
        }
    }

    /**
     * Returns the market price string of the cached item, or "..." when the item is not cached.
     */
    public static String GetItemPrice(String itemId) {

        IabItem iabItem = iab.getCachedItemDetails(itemId);
        if (iabItem != null) {
            return iabItem.getMarketPrice();
        }
        return "...";
    }

    /**
     * Each call delivers at most one purchase result and one partner popup close. For example,
     * after a failed verification (m_result false, m_needNotify true), the next call invokes
     * OnPurchaseFailed and clears the flag, and later calls do nothing until another event
     * arrives.
     */
    public static void update() {

        if (m_needNotify) {
            if (m_result) {
                OnPurchaseSuccess(chipCount);
            } else {
                OnPurchaseFailed();
            }
            m_needNotify = false;
        }

        if (closePartnerPopupRequired) {
            closePartnerPopupRequired = false;
            OnPartnerPopupClose();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPurchaseVerificationEvent(final PurchaseVerificationEvent verificationEvent) {

        debug("onPurchaseVerificationEvent : " + verificationEvent.toString());

        // A retried verification acts only on SUCCESS, which also shows a popup; other retry
        // states are ignored. For a first verification, SUCCESS and ALREADY_VERIFIED count as
        // success, while FAILED, ERROR and UNSUCCESSFUL_MARKET_PURCHASE count as failure.
        if (verificationEvent.isRetry()) {
            if (verificationEvent.getState() == PurchaseVerificationEvent.VerificationState.SUCCESS) {

                firePurchaseSuccess(verificationEvent);
                displayPurchaseRetrySuccessPopup(verificationEvent);
            }
        } else {
            switch (verificationEvent.getState()) {
                case SUCCESS:
                    debug("Purchase successful!");

                    firePurchaseSuccess(verificationEvent);
                    break;
                case FAILED:
                    debug("Purchase failed!");

                    firePurchaseFailed();
                    break;
                case ALREADY_VERIFIED:
                    debug("Purchase was already verified...");

                    firePurchaseSuccess(verificationEvent);
                    break;
                case ERROR:
                    debug("Purchase resulted with error.");

                    firePurchaseFailed();
                    break;
                case UNSUCCESSFUL_MARKET_PURCHASE:
                    debug("Market purchase was unsuccessful.");

                    firePurchaseFailed();
                    break;
            }
        }
    }

    private void displayPurchaseRetrySuccessPopup(final PurchaseVerificationEvent purchaseVerificationEvent) {
        // On the UI thread, the item type read back from the bundle picks the chip or ticket
        // strings, using the _en variants only when the preferred language is exactly "en".
        okeyPlusActivity.runOnUiThread(new Runnable() {
            public void run() {
                ItemType itemType = ItemType.valueOf(PaymentUtil.readItemTypeFromPurchaseBundle(purchaseVerificationEvent.getPurchaseSuccessEvent()
                        .getPurchaseBundle()));

                boolean isEnglish = "en".equals(OkeyPlusSupport.getPreferredLanguage());

                switch (itemType) {
                    case CHIP:
                        int chipPurchaseTitleRes = isEnglish ? R.string.purchase_chips_retry_success_title_en : R.string.purchase_chips_retry_success_title;
                        int chipPurchaseBodyRes = isEnglish ? R.string.purchase_chips_retry_success_body_en : R.string.purchase_chips_retry_success_body;
                        showRetrySuccessPopup(chipPurchaseTitleRes, chipPurchaseBodyRes, purchaseVerificationEvent);
                        break;
                    case TICKET:
                        int ticketPurchaseTitleRes = isEnglish ? R.string.purchase_tickets_retry_success_title_en : R.string.purchase_tickets_retry_success_title;
                        int ticketPurchaseBodyRes = isEnglish ? R.string.purchase_tickets_retry_success_body_en : R.string.purchase_tickets_retry_success_body;
                        showRetrySuccessPopup(ticketPurchaseTitleRes, ticketPurchaseBodyRes, purchaseVerificationEvent);
                        break;
                }
            }
        });
    }

    private void showRetrySuccessPopup(int titleResource, int bodyResource, final PurchaseVerificationEvent purchaseVerificationEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(okeyPlusActivity);
        // The body resource is formatted with the purchase time as its argument.
        String message = okeyPlusActivity.getString(bodyResource, purchaseVerificationEvent.getPurchaseSuccessEvent().getFormattedPurchaseTime());
        builder.setTitle(okeyPlusActivity.getString(titleResource)).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setIcon(android.R.drawable.ic_dialog_info);
        builder.show();
    }

    /**
     * Sets the flags that update reads and stores the count from the bundle; Long.valueOf throws
     * if that count is not numeric. It then marks the user as paid and sends the first-purchase
     * and payment tracking events.
     */
    private static void firePurchaseSuccess(PurchaseVerificationEvent verificationEvent) {
        m_result = true;
        m_needNotify = true;
        PurchaseBundle purchaseBundle = verificationEvent.getPurchaseSuccessEvent().getPurchaseBundle();
        chipCount = Long.valueOf(PaymentUtil.readChipCountFromPurchaseBundle(purchaseBundle));
        PaymentUtil.setPaid(true, extractUserIdFromVerificationEvent(verificationEvent));

        OkeyPlusActivity.getInstance().getAdjustHelper().sendFirstPurchaseEvent(verificationEvent);

        String rawPrice = PaymentUtil.readPriceFromPurchaseBundle(purchaseBundle);
        float price = TextUtil.convertPriceStringToFloat(rawPrice);

        // chipCount is narrowed to int for the event, so a count above Integer.MAX_VALUE would
        // wrap.
        PaymentEvent paymentEvent = new PaymentEvent((int) chipCount, "chip", "android", verificationEvent
                .getPurchaseSuccessEvent().getSku(), String.valueOf(price), PaymentUtil.readCurrencyFromPurchaseBundle(purchaseBundle), verificationEvent
                .getPurchaseSuccessEvent().getValueInBundleData("PB_ORDER_ID"));

        OkeyPlusActivity.getInstance().zTrack.sendPaymentEvent(paymentEvent);
    }

    /**
     * Any exception while reading the uid yields null, and that null is what setPaid receives.
     */
    private static String extractUserIdFromVerificationEvent(PurchaseVerificationEvent verificationEvent) {
        try {
            return PaymentUtil.readUidFromPurchaseBundle(verificationEvent.getPurchaseSuccessEvent().getPurchaseBundle());
        } catch (Exception e) {
            return null;
        }
    }

    private static void firePurchaseFailed() {
        m_result = false;
        m_needNotify = true;
    }

    /**
     * Writes every message to both the logger and the session log, which initialize sets.
     */
    private static final void debug(String sMsg) {
        log.d(sMsg);
        sessionLogger.append(sMsg);
    }

    /**
     * Only raises a flag; the native close call happens on the next update.
     */
    public static void closePartnerPopup() {
        closePartnerPopupRequired = true;
    }

    private static native void SetItemPrices();

    /**
     * Implemented in native code; update calls the success, failure and popup-close entries.
     */
    private static native void OnPurchaseSuccess(long chip);

    private static native void OnPurchaseFailed();

    private static native void OnChipOfferCampaignAvailable();

    private static native void OnPartnerPopupClose();

    /**
     * Read back from the bundle with valueOf when the retry popup is shown, so the stored name
     * must match a constant exactly.
     */
    enum ItemType {
        CHIP, TICKET
    }
}
