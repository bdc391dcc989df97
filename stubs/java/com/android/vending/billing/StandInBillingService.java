// Stand-in for the Play Store's billing service (the Play Store app, not served). It answers unpaid:
// no owned items, and every buy flow ends cancelled. Only a test may make it answer paid (see paid);
// even then the purchases it makes carry no valid store signature.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Manifest: {@code <service android:name="com.android.vending.billing.StandInBillingService"
 * android:exported="false">} with an intent filter for action
 * {@code com.android.vending.billing.InAppBillingService.BIND}, and
 * {@code <activity android:name="com.android.vending.billing.StandInBuyActivity"/>} for the buy flow.
 */
public class StandInBillingService extends Service {

    /**
     * Tests only: when true, buy flows end paid and the purchase is owned until consumed. Nothing in
     * the program sets it.
     */
    public static volatile boolean paid = false;

    static final String EXTRA_PACKAGE_NAME = "packageName";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * What the stand-in store puts where a store signature belongs: Base64 of "stand-in store, not signed".
     */
    static final String UNSIGNED = "c3RhbmQtaW4gc3RvcmUsIG5vdCBzaWduZWQ=";

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String PRICE = "$0.99";
    private static final String PRICE_AMOUNT_MICROS = "990000";
    private static final String PRICE_CURRENCY_CODE = "USD";

    private static final AtomicInteger counter = new AtomicInteger();
    /**
     * Purchases made while paid, by purchase token, until they are consumed.
     */
    private static final Map<String, OwnedPurchase> owned = new LinkedHashMap<>();

    /**
     * Tests only: back to unpaid with nothing owned.
     */
    public static void reset() {
        paid = false;
        synchronized (owned) {
            owned.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BillingBinder();
    }

    /**
     * Called by the buy flow. Returns the purchase JSON when paid (the purchase is then owned), or null.
     */
    static String completePurchase(String packageName, String sku, String type, String developerPayload) {
        if (!paid) {
            return null;
        }
        int number = counter.incrementAndGet();
        String token = "stand-in-token-" + number;
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "STAND-IN." + number);
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", developerPayload);
            purchase.put("purchaseToken", token);
            String json = purchase.toString();
            synchronized (owned) {
                owned.put(token, new OwnedPurchase(sku, type, json));
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isOwned(String sku) {
        synchronized (owned) {
            for (OwnedPurchase purchase : owned.values()) {
                if (purchase.sku.equals(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class OwnedPurchase {
        final String sku;
        final String type;
        final String json;

        OwnedPurchase(String sku, String type, String json) {
            this.sku = sku;
            this.type = type;
            this.json = json;
        }
    }

    private class BillingBinder extends IInAppBillingService.Stub {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // apiVersion and packageName are ignored here; only the type decides the answer, so
            // "inapp" and "subs" count as supported at any API version.
            return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null) {
                result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return result;
            }
            ArrayList<String> details = new ArrayList<>();
            // Every listed SKU gets details at one fixed price, titled and described by its own
            // id, whereas the Play Store leaves out SKUs it does not know.
            for (String sku : skus) {
                try {
                    JSONObject detail = new JSONObject();
                    detail.put("productId", sku);
                    detail.put("type", type);
                    detail.put("price", PRICE);
                    detail.put("price_amount_micros", PRICE_AMOUNT_MICROS);
                    detail.put("price_currency_code", PRICE_CURRENCY_CODE);
                    detail.put("title", sku);
                    detail.put("description", sku);
                    details.add(detail.toString());
                } catch (Exception ignored) {
                }
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            // Only ownership is checked: a buy intent is made for any SKU, known or not, where the
            // Play Store reports an unknown SKU as unavailable.
            if (isOwned(sku)) {
                result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return result;
            }
            Intent buyIntent = new Intent(StandInBillingService.this, StandInBuyActivity.class);
            buyIntent.putExtra(EXTRA_PACKAGE_NAME, packageName);
            buyIntent.putExtra(EXTRA_SKU, sku);
            buyIntent.putExtra(EXTRA_TYPE, type);
            buyIntent.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
            PendingIntent pendingIntent = PendingIntent.getActivity(StandInBillingService.this, counter.incrementAndGet(), buyIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", pendingIntent);
            return result;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type,
                String developerPayload) {
            // oldSkus is ignored, so this is a plain new purchase of newSku and nothing is
            // replaced, unlike the Play Store's subscription upgrade.
            return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // continuationToken is ignored and no continuation token is returned, so every owned
            // purchase of the type comes back in one answer.
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (owned) {
                for (OwnedPurchase purchase : owned.values()) {
                    if (purchase.type.equals(type)) {
                        skus.add(purchase.sku);
                        data.add(purchase.json);
                        signatures.add(UNSIGNED);
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (owned) {
                return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
            }
        }
    }
}
