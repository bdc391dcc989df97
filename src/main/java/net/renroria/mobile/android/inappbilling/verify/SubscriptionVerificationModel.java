/*
 * Stores what is needed to verify a subscription purchase, namely the bundle, SKU, purchase data
 * and signature, and turns it into JSON and back. toJsonString writes the bundle as a nested
 * object without the order ID, and build reads the four fields back from such text.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionVerificationModel {
    private PurchaseBundle purchaseBundle;
    private String sku;
    private String purchaseData;
    private String dataSignature;

    /**
     * Used only by build, which fills every field after construction.
     */
    private SubscriptionVerificationModel() {

    }

    public SubscriptionVerificationModel(PurchaseBundle purchaseBundle,
                                         String sku,
                                         String purchaseData,
                                         String dataSignature) {
        this.purchaseBundle = purchaseBundle;
        this.sku = sku;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    public static SubscriptionVerificationModel build(String json) throws JSONException {
        SubscriptionVerificationModel model = new SubscriptionVerificationModel();
        JSONObject jsonObject = new JSONObject(json);
        // The bundle is read as a string and parsed separately by PurchaseBundle.fromJson, whose
        // JSONException propagates out of build.
        model.purchaseBundle = PurchaseBundle.fromJson(JsonUtil.getString(jsonObject, "purchaseBundle", ""));
        model.sku = JsonUtil.getString(jsonObject, "sku", "");
        model.purchaseData = JsonUtil.getString(jsonObject, "purchaseData", "");
        model.dataSignature = JsonUtil.getString(jsonObject, "dataSignature", "");
        return model;
    }

    public PurchaseBundle getPurchaseBundle() {
        return purchaseBundle;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject purchaseBundleJsonObject = this.purchaseBundle.toJsonObject();
            // Removing ORDER_ID touches only the new JSONObject returned by toJsonObject, so the
            // stored bundle keeps its order ID.
            purchaseBundleJsonObject.remove(PurchaseBundle.ORDER_ID);
            jsonObject.put("purchaseBundle", purchaseBundleJsonObject);
            jsonObject.put("sku", this.sku);
            jsonObject.put("purchaseData", this.purchaseData);
            jsonObject.put("dataSignature", this.dataSignature);
        } catch (JSONException e) {
            //NoOp
        }
        return jsonObject.toString();
    }
}
