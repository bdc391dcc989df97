package net.renroria.mobile.android.newbilling;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.Objects;

/**
 * A purchase the store reports as owned. For Play, data is the purchase JSON and signature its
 * signature; for Amazon, data is the receipt JSON and signature the receipt id, and the receipt
 * and user data are kept alongside.
 */
public class OwnedItem {
    private final String sku;
    private final String data;
    private final String signature;
    private Receipt amazonReceipt;
    private UserData amazonUserData;

    public OwnedItem(String sku, String data, String signature) {
        this.sku = sku;
        this.data = data;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }

    public Receipt getAmazonReceipt() {
        return amazonReceipt;
    }

    public void setAmazonReceipt(Receipt amazonReceipt) {
        this.amazonReceipt = amazonReceipt;
    }

    public UserData getAmazonUserData() {
        return amazonUserData;
    }

    public void setAmazonUserData(UserData amazonUserData) {
        this.amazonUserData = amazonUserData;
    }

    /**
     * Two items are the same purchase when SKU, data and signature are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OwnedItem)) return false;
        OwnedItem other = (OwnedItem) o;
        return Objects.equals(sku, other.sku) && Objects.equals(data, other.data) && Objects.equals(signature, other.signature);
    }

    @Override
    public int hashCode() {
        int result = sku != null ? sku.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OwnedItem{sku='" + sku + "', data='" + data + "', signature='" + signature + "'}";
    }
}
