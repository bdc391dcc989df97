// Stand-in for the Amazon In-App Purchasing SDK's Receipt (not served); called members only.
package com.amazon.device.iap.model;

import org.json.JSONObject;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;

    public Receipt(String receiptId, String sku, ProductType productType) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("itemType", productType == null ? null : productType.name());
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
