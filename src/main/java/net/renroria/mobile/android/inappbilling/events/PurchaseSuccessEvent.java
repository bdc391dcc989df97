/*
 * Describes a successful purchase and converts it to and from a flat JSON string. Instances are
 * built only through PurchaseSuccessEventBuilder. The builder's constructor takes sku, signature
 * and bundle; the other fields are optional. The raw store JSON kept in json is parsed on demand
 * to get the purchase time, either as milliseconds or as formatted text. toJson and fromJson share
 * their key names through AttributeNames, so the two must stay in step.
 */
package net.renroria.mobile.android.inappbilling.events;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSuccessEvent {
    private String sku;
    private String price;
    /**
     * This initializer is always overwritten by the constructor. Through fromJson with no "type"
     * key the builder passes null, so type ends up null.
     */
    private PaymentType type = PaymentType.PLAY_STORE;
    private String json;
    private String signature;
    private String marketUserId;
    private PurchaseBundle purchaseBundle;

    /**
     * Copies every field except targetUid, which the event has no field for.
     */
    private PurchaseSuccessEvent(PurchaseSuccessEventBuilder psoBuilder) {
        this.sku = psoBuilder.sku;
        this.price = psoBuilder.price;
        this.type = psoBuilder.paymentType;
        this.json = psoBuilder.json;
        this.signature = psoBuilder.signature;
        this.marketUserId = psoBuilder.marketUserId;
        this.purchaseBundle = psoBuilder.purchaseBundle;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMarketUserId() {
        return marketUserId;
    }

    public PurchaseBundle getPurchaseBundle() {
        return purchaseBundle;
    }

    public void setPurchaseBundle(PurchaseBundle purchaseBundle) {
        this.purchaseBundle = purchaseBundle;
    }

    /**
     * Needs a non-null purchaseBundle; events decoded by fromJson without a "purchaseBundle" key
     * have none.
     */
    public boolean containsKeyInBundle(String key) {
        return getPurchaseBundle().getBundleData().containsKey(key);
    }

    /**
     * Casts the stored value to String, so a value of any other type throws ClassCastException.
     */
    public String getValueInBundleData(String key) {
        return (String) getPurchaseBundle().getBundleData().get(key);
    }

    /**
     * Prefers "purchaseTime", then "purchaseDate", then the current time. A null or unparsable
     * json, or a non-numeric "purchaseDate", throws inside the try and also falls back to the
     * current time.
     */
    public long getPurchaseTime() {
        try {
            JSONObject json = new JSONObject(this.json);
            return json.has("purchaseTime") ? json.getLong("purchaseTime") : (json.has("purchaseDate") ? json.getLong("purchaseDate") : System.currentTimeMillis());
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Checks the keys in the opposite order to getPurchaseTime: "purchaseDate" is returned as
     * stored text. Callers can get three shapes of result: stored text, a formatted date, or raw
     * milliseconds as a decimal string.
     */
    public String getFormattedPurchaseTime() {

        try {
            JSONObject json = new JSONObject(this.json);
            if (json.has("purchaseDate")) {
                return json.getString("purchaseDate");
            } else if (json.has("purchaseTime")) {
                long purchaseTime = json.getLong("purchaseTime");
                // Formats with the device's default time zone and locale, e.g. "05/03/2021 14:07".
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                return dateFormat.format(new Date(purchaseTime));
            } else {
                // Unlike the purchaseTime branch, the current time is not formatted here.
                return String.valueOf(System.currentTimeMillis());
            }
        } catch (Exception e) {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    @Override
    public String toString() {
        return "PurchaseSuccessEvent{" +
                "sku='" + sku + '\'' +
                ", price='" + price + '\'' +
                ", type=" + type +
                ", json='" + json + '\'' +
                ", signature='" + signature + '\'' +
                ", marketUserId='" + marketUserId + '\'' +
                ", purchaseBundle=" + purchaseBundle +
                '}';
    }

    /**
     * Requires non-null type and purchaseBundle, because both are dereferenced. With org.json, a
     * null sku, price, json, signature or marketUserId removes that key instead of writing it.
     * fromJson then reads those fields back as null.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(AttributeNames.SKU.getValue(), sku);
        json.put(AttributeNames.PRICE.getValue(), price);
        // Written as whatever getValue returns; fromJson reads it back with getInt.
        json.put(AttributeNames.TYPE.getValue(), type.getValue());
        json.put(AttributeNames.JSON.getValue(), this.json);
        json.put(AttributeNames.SIGNATURE.getValue(), signature);
        json.put(AttributeNames.MARKET_USER_ID.getValue(), marketUserId);
        json.put(AttributeNames.PURCHASE_BUNDLE.getValue(), purchaseBundle.toJson());
        return json.toString();
    }

    /**
     * Every absent key becomes null. Here a null payment type replaces the builder's PLAY_STORE
     * default instead of keeping it.
     */
    public static PurchaseSuccessEvent fromJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        String sku = json.has(AttributeNames.SKU.getValue()) ? json.getString(AttributeNames.SKU.getValue()) : null;
        String price = json.has(AttributeNames.PRICE.getValue()) ? json.getString(AttributeNames.PRICE.getValue()) : null;
        PaymentType type = json.has(AttributeNames.TYPE.getValue()) ? PaymentType.getType(json.getInt(AttributeNames.TYPE.getValue())) : null;
        String jsonStr = json.has(AttributeNames.JSON.getValue()) ? json.getString(AttributeNames.JSON.getValue()) : null;
        String signature = json.has(AttributeNames.SIGNATURE.getValue()) ? json.getString(AttributeNames.SIGNATURE.getValue()) : null;
        String marketUserId = json.has(AttributeNames.MARKET_USER_ID.getValue()) ? json.getString(AttributeNames.MARKET_USER_ID.getValue()) : null;
        // The bundle is stored under its own key and rebuilt through PurchaseBundle.fromJson from
        // that key's string value.
        PurchaseBundle purchaseBundle = json.has(AttributeNames.PURCHASE_BUNDLE.getValue()) ? PurchaseBundle.fromJson(json.getString(AttributeNames.PURCHASE_BUNDLE.getValue())) : null;
        return new PurchaseSuccessEventBuilder(sku, signature, purchaseBundle).price(price).paymentType(type).json(jsonStr).marketUserId(marketUserId).build();
    }

    /**
     * The key names used on disk or on the wire; renaming one makes JSON written earlier
     * unreadable by fromJson.
     */
    private enum AttributeNames {
        SKU("sku"),
        PRICE("price"),
        TYPE("type"),
        JSON("json"),
        SIGNATURE("signature"),
        MARKET_USER_ID("marketUserId"),
        PURCHASE_BUNDLE("purchaseBundle");
        private final String name;

        AttributeNames(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }

    /**
     * The three constructor arguments are the required fields; price, json, payment type and
     * market user id can be chained in any order before build().
     */
    public static class PurchaseSuccessEventBuilder {
        private final String sku;
        private String price;
        /**
         * Used by the event only when paymentType is never called; passing null overrides it.
         */
        private PaymentType paymentType = PaymentType.PLAY_STORE;
        private String json;
        private final String signature;
        private String marketUserId;
        private final PurchaseBundle purchaseBundle;
        private String targetUid;

        public PurchaseSuccessEventBuilder(String sku, String signature, PurchaseBundle purchaseBundle) {
            this.sku = sku;
            this.signature = signature;
            this.purchaseBundle = purchaseBundle;
        }

        public PurchaseSuccessEventBuilder price(String price) {
            this.price = price;
            return this;
        }

        public PurchaseSuccessEventBuilder json(String json) {
            this.json = json;
            return this;
        }

        public PurchaseSuccessEventBuilder paymentType(PaymentType paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public PurchaseSuccessEventBuilder marketUserId(String marketUserId) {
            this.marketUserId = marketUserId;
            return this;
        }

        public PurchaseSuccessEvent build() {
            return new PurchaseSuccessEvent(this);
        }
    }
}
