// Stand-in for the Amazon In-App Purchasing SDK's PurchasingService (not served); called members only.
// It answers unpaid: a sandbox user, a price for every requested SKU, no pending receipts, and every
// purchase FAILED. Answers reach the registered listener on the main looper, as the SDK's do.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {

    public static final boolean IS_SANDBOX_MODE = true;

    private static final UserData USER = new UserData("stand-in-user", "US");
    private static volatile PurchasingListener listener;

    private PurchasingService() {
    }

    /**
     * The context is ignored; only the listener is kept.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, USER));
            }
        });
        return requestId;
    }

    /**
     * Every requested SKU gets a $0.99 product titled and described by its own SKU, and none is
     * reported unavailable, unlike the SDK, which lists unknown SKUs as unavailable.
     */
    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Map<String, Product> products = new HashMap<String, Product>();
        for (String sku : skus) {
            products.put(sku, new Product(sku, sku, sku, "$0.99"));
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products,
                        Collections.<String>emptySet()));
            }
        });
        return requestId;
    }

    /**
     * The reset flag is ignored: the answer is always an empty receipt list.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                        USER, Collections.<Receipt>emptyList(), false));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, USER, null));
            }
        });
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
    }

    private static void deliver(Runnable answer) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
