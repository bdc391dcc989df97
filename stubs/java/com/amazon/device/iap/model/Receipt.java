// Stand-in for the Amazon In-App Purchasing SDK's Receipt (not served); called members only. No
// receipt is ever made: PurchasingService fails every purchase without one and has none pending.
// So the getters the code calls answer null, and toJSON an empty object.
package com.amazon.device.iap.model;

import org.json.JSONObject;

public final class Receipt {

    public String getReceiptId() {
        return null;
    }

    public String getSku() {
        return null;
    }

    public ProductType getProductType() {
        return null;
    }

    public JSONObject toJSON() {
        return new JSONObject();
    }
}
