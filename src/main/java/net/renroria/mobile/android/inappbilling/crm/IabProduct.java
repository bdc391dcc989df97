/*
 * Parses one bundle entry of the payment response into a product's display flags, identity and
 * price data. build reads bundle-level fields with defaults, then requires a nested "package"
 * object whose name and hash, and whose first item's type, are mandatory. Every field except
 * countDownTimer is set only by build; setCountDownTimer lets callers overwrite that one.
 */
package net.renroria.mobile.android.inappbilling.crm;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation for a bundle's iab product in the crm.payment.get jsonrpc response
 */
public final class IabProduct {

    private int id;
    private int position;
    private int countDownTimer;
    private int countDownPackages;
    private boolean bestDeal;
    private boolean mostPopular;
    private String name;
    private String type;
    /**
     * Read as a long from the first item's value. The SKU conversions pass it to SkuItem together
     * with the name.
     */
    private long value;
    private int promotionOldValue;
    private int promotionPricePercentage;
    private String hash;

    /**
     * Optional values use JsonUtil defaults of 0 or false. A missing package, name, items array,
     * item type or hash throws JSONException, and so does an empty items array.
     */
    public static final IabProduct build(JSONObject product) throws JSONException {
        IabProduct iabProduct = new IabProduct();
        iabProduct.id = JsonUtil.getInt(product, "id", 0);
        iabProduct.position = JsonUtil.getInt(product, "ordinal_position", 0);
        iabProduct.countDownTimer = JsonUtil.getInt(product, "countdown_timer", 0);
        iabProduct.countDownPackages = JsonUtil.getInt(product, "countdown_packages", 0);
        iabProduct.bestDeal = JsonUtil.getBoolean(product, "best_deal", false);
        iabProduct.mostPopular = JsonUtil.getBoolean(product, "most_popular", false);

        JSONObject productRoot = product.getJSONObject("package");
        iabProduct.name = productRoot.getString("name");
        // Only element 0 of items is read and later items are ignored, so type, value and
        // promo_old_value describe that item alone.
        JSONObject firstItem = productRoot.getJSONArray("items").getJSONObject(0);
        iabProduct.type = firstItem.getString("type");
        iabProduct.value = JsonUtil.getLong(firstItem, "value", 0L);
        iabProduct.promotionOldValue = JsonUtil.getInt(firstItem, "promo_old_value", 0);
        // discount_percentage comes from the bundle object, not from the item like
        // promo_old_value.
        iabProduct.promotionPricePercentage = JsonUtil.getInt(product, "discount_percentage", 0);
        iabProduct.hash = productRoot.getString("hash");
        return iabProduct;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(int countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public int getCountDownPackages() {
        return countDownPackages;
    }

    public boolean isBestDeal() {
        return bestDeal;
    }

    public boolean isMostPopular() {
        return mostPopular;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getValue() {
        return value;
    }

    public int getPromotionOldValue() {
        return promotionOldValue;
    }

    public int getPromotionPricePercentage() {
        return promotionPricePercentage;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        return "IabProduct{" +
                "id=" + id +
                ", position=" + position +
                ", countDownTimer=" + countDownTimer +
                ", countDownPackages=" + countDownPackages +
                ", bestDeal=" + bestDeal +
                ", mostPopular=" + mostPopular +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", value=" + value +
                ", promotionOldValue=" + promotionOldValue +
                ", promotionPricePercentage=" + promotionPricePercentage +
                ", hash='" + hash + '\'' +
                '}';
    }
}
