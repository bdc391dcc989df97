/*
 * Static helpers for in-app purchases. A signed fraud-check request posts a yes/no answer to
 * native code. A signed payment-status request fills the static lastPurchaseDate, userCreateDate
 * and isPaid fields, which isPaid, isNotThirtyDaysPaid and isNotSevenDaysUser read. The rest
 * builds and reads PurchaseBundle string maps keyed by the public constants. Both requests hash
 * the uid, the current millisecond time and a fixed key with MD5, and send uid, time and hash as
 * query parameters.
 */
package net.renroria.OkeyPlus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.newbilling.IabItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUtil {
    /**
     * Prefix joined with the uid in setPaid, so each user gets its own stored parameter; for
     * example, paidTime plus uid 42 gives paidTime42.
     */
    private static final String PAID_TIME = "paidTime";

    private static final String KEY = "FRAUD_CHECK_KEY_PLACEHOLDER";

    private static final String PAYMENT_INFO_KEY = "PAYMENT_INFO_KEY_PLACEHOLDER";

    /**
     * Thirty days in seconds (2,592,000), compared against differences of getCurrentTime, which is
     * also in seconds.
     */
    private static final long THIRTY_DAYS = 60 * 60 * 24 * 30;

    /**
     * Seven days in seconds (604,800), the account age that isNotSevenDaysUser requires to be
     * exceeded.
     */
    private static final long SEVEN_DAYS_USER = 60 * 60 * 24 * 7;

    /**
     * Public keys under which createPurchaseBundle stores values and the read methods fetch them
     * back from a PurchaseBundle.
     */
    public static final String PURCHASE_BUNDLE_USER_CHIPS = "USC";

    public static final String PURCHASE_BUNDLE_PRICE = "PRC";
    public static final String PURCHASE_BUNDLE_CURRENCY = "CUR";
    public static final String PURCHASE_BUNDLE_LEVEL = "PB_LEVEL";
    public static final String PURCHASE_BUNDLE_PAYER = "PYR";
    public static final String WHERE_THE_PURCHASE = "PB_WHERE";
    public static final String ITEM_TYPE_KEY = "ITEM_TYPE";
    public static final String DEEP_LINK_JSON = "DLJ";

    /**
     * Assigned only by initialize; the JSON error branch of startCheckPaidFlow logs through it, so
     * initialize must run before any payment-status reply arrives.
     */
    private static Logger log;

    public static void initialize() {
        log = OkeyPlusActivity.getInstance().getLog();
    }

    public static void checkPaymentAllowed(final String uid) {
        final String time = String.valueOf(System.currentTimeMillis());
        // The hash input order is uid, time, key; startCheckPaidFlow uses uid, key, time, so the
        // two signatures are not interchangeable.
        String hash = ProtocolUtil.md5(uid + time + KEY);

        HttpGetRequest req = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(ConnectionManager.fraudCheckUrl())
                .addParameter("uid", uid).addParameter("hash", hash).addParameter("time", time)
                .enableSessionLogging()
                .enableLogging().build();

        OkeyPlusActivity.getInstance().http.get(req,
                new HttpRequestInterface.HttpRequestListener() {

                    @Override
                    public void onHttpResponse(HttpRequest r, int status, final String result) {
                        JNIHandler.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Only a body of exactly 1 allows payment; any other body, such as
                                // 0 or an empty string, reports false.
                                JNILib.checkPaymentAllowedCallback(result.equals("1"));
                            }
                        });
                    }

                    @Override
                    public void onHttpFailure(HttpRequest r, Throwable e) {
                        JNIHandler.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // A network failure reports true, so payment proceeds when the
                                // check cannot be reached.
                                JNILib.checkPaymentAllowedCallback(true);
                            }
                        });
                    }

                });
    }

    private static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty; for example, three spaces trim to an empty
        // string.
        return str == null || "".equals(str.trim());
    }

    public static String iabItemsToJsonString(List<IabItem> items) {
        // A null object, which comes from a failed put, becomes an empty string, so callers always
        // receive a string.
        JSONObject json = iabItemsToJsonObject(items);
        if (json == null) {
            return "";
        } else {
            return json.toString();
        }
    }

    public static JSONObject iabItemsToJsonObject(List<IabItem> items) {
        // Builds {"items":[...]} with one element per IabItem in list order; an empty list gives
        // an empty array.
        JSONObject json = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        for (IabItem item : items) {
            jsonArray.put(item.toJsonObject());
        }

        try {
            json.put("items", jsonArray);
        } catch (JSONException e) {
            return null;
        }

        return json;
    }

    public static PurchaseBundle createPurchaseBundle(String id, String chipCount, String userChips, String isTestServer, long level, String where, OkeyPlusPurchase.ItemType type) {
        // All values are strings: the level goes through String.valueOf, and the payer flag
        // records isPaid at the moment of the call as 1 or 0.
        Map<String, String> map = new HashMap<String, String>();
        map.put("PB_USER_ID", id);
        map.put("PB_IS_TEST_SERVER", isTestServer);
        map.put("PB_CHIP_COUNT", chipCount);
        map.put(PURCHASE_BUNDLE_USER_CHIPS, userChips);
        map.put(PURCHASE_BUNDLE_LEVEL, String.valueOf(level));
        map.put(WHERE_THE_PURCHASE, where);
        map.put(PURCHASE_BUNDLE_PAYER, (PaymentUtil.isPaid() ? "1" : "0"));
        map.put(ITEM_TYPE_KEY, type.toString());

        return new PurchaseBundle(map);
    }

    public static long getLevel(PurchaseBundle purchaseBundle) {
        // Returns 0 for a null bundle or when the stored level cannot be parsed, because
        // Long.valueOf throws and the exception is swallowed.
        try {
            if (null == purchaseBundle) {
                return 0;
            }
            return Long.valueOf(purchaseBundle.getBundleData(PURCHASE_BUNDLE_LEVEL));
        } catch (Exception ignore) {
        }

        return 0;
    }

    public static String getWhereThePurchase(PurchaseBundle purchaseBundle) {
        try {
            if (null == purchaseBundle) {
                return "";
            }
            return purchaseBundle.getBundleData(WHERE_THE_PURCHASE);
        } catch (Exception ignore) {
        }

        return "";
    }

    /**
     * Returns the user id from the bundle.
     * @param bundle the bundle payload
     * @return the user id in the bundles
     */
    public static String readUidFromPurchaseBundle(PurchaseBundle bundle){
        // Reads the raw map and casts the value; unlike getLevel there is no guard, so a null
        // bundle throws NullPointerException and a missing key returns null.
        return (String) bundle.getBundleData().get("PB_USER_ID");
    }

    public static String readPriceFromPurchaseBundle(PurchaseBundle bundle){
        // createPurchaseBundle writes no PRC or CUR entry, so this reader and the currency reader
        // return null for a bundle built by that method alone.
        return (String) bundle.getBundleData().get(PURCHASE_BUNDLE_PRICE);
    }

    public static String readCurrencyFromPurchaseBundle(PurchaseBundle bundle){
        return (String) bundle.getBundleData().get(PURCHASE_BUNDLE_CURRENCY);
    }

    public static String readChipCountFromPurchaseBundle(PurchaseBundle bundle){
        return (String) bundle.getBundleData().get("PB_CHIP_COUNT");
    }

    /**
     * Payment state is filled by startCheckPaidFlow replies and cleared by resetPaymentData; it
     * stays at zero or false until a reply arrives.
     */
    private static long lastPurchaseDate;
    private static long userCreateDate;
    private static boolean isPaid;

    public static boolean isPaid() {
        return isPaid;
    }

    public static boolean isNotThirtyDaysPaid() {
        // True unless a paid user bought within the last 30 days; for example, a purchase 31 days
        // ago gives 2,678,400 seconds, which exceeds THIRTY_DAYS, so the method returns true.
        return !(isPaid && (getCurrentTime() - lastPurchaseDate) <= THIRTY_DAYS);
    }

    private static long getCurrentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static void setPaid(boolean isPaid, String uid) {
        // A null uid stores nothing, and neither does a false flag. The static isPaid field is
        // never changed here, because the parameter shadows it.
        if (uid == null) return;

        if (isPaid) {
            OkeyPlusActivity.getInstance().SetLongParam(PAID_TIME + uid, getCurrentTime());
        }
    }

    /**
     * Checks last purchase date of the given uid.
     *
     * @param uid
     */
    public static void startCheckPaidFlow(String uid) {
        String url = ConnectionManager.paymentStatusUrl();
        long time = System.currentTimeMillis();
        // The hash order here is uid, key, time, and the same millisecond value that is hashed is
        // sent as the time parameter.
        String hash = ProtocolUtil.md5(uid + PAYMENT_INFO_KEY + time);

        HttpGetRequest req = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(url)
                .addParameter("uid", uid)
                .addParameter("time", String.valueOf(time))
                .addParameter("hash", hash)
                .enableLogging()
                .enableSessionLogging()
                .build();

        OkeyPlusActivity.getInstance().getHttp().get(req, new HttpRequestInterface.HttpRequestListener() {
            // A failed request leaves the previous payment state untouched.
            @Override
            public void onHttpFailure(HttpRequest request, Throwable t) {

            }

            @Override
            public void onHttpResponse(HttpRequest request, int statusCode, String responseBody) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseBody);
                    // An error field clears the state, so isPaid becomes false and
                    // isNotSevenDaysUser returns false.
                    if (jsonObject.has("error")) {
                        resetPaymentData();
                        return;
                    }
                    lastPurchaseDate = jsonObject.getLong("last_puchase_date");
                    isPaid = lastPurchaseDate > 0;
                    userCreateDate = jsonObject.getLong("user_create_date");
                } catch (JSONException e) {
                    // Malformed JSON or a missing key also clears the state before the failure is
                    // logged.
                    resetPaymentData();
                    log.d("Json Exception from check paid service. Cause : " + e.toString());
                }
            }
        });
    }

    public static boolean isNotSevenDaysUser() {
        // An unknown creation date, either before any reply or after a reset, counts as a new
        // user. For example, an account created 8 days ago gives 691,200 seconds, which is above
        // 604,800, so the method returns true.
        if (userCreateDate == 0) return false;

        return SEVEN_DAYS_USER < (getCurrentTime() - userCreateDate);
    }

    private static void resetPaymentData() {
        lastPurchaseDate = 0;
        userCreateDate = 0;
        isPaid = false;
    }

    /**
     * Returns the order item type from bundle
     * If bundle miss the object type, it returns ItemType.CHIP
     * @param bundle the purchase bundle payload
     * @return Item type
     */
    public static String readItemTypeFromPurchaseBundle(PurchaseBundle bundle) {
        // A missing entry falls back to the string form of the CHIP type; a null bundle throws.
        String itemType = (String) bundle.getBundleData().get(ITEM_TYPE_KEY);
        if (itemType == null) {
            return OkeyPlusPurchase.ItemType.CHIP.toString();
        }
        return itemType;
    }
}
