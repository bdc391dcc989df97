/*
 * Holds one shop item as a mutable bean. The constructors and setters fill catalogue and store
 * fields, mergeProduct overlays a CRM product's chip and promotion values, and toJsonObject writes
 * the fields out as JSON. EMPTY_ITEM is one shared instance, told apart by identity rather than by
 * its field values.
 */
package net.renroria.mobile.android.newbilling;

import net.renroria.mobile.android.inappbilling.crm.IabProduct;

import org.json.JSONObject;

/**
 * One shop item: the server's catalogue fields (chips, discount, campaign) plus the store's listing
 * fields (title, description, prices) once they are merged in. Items are consumable unless marked
 * otherwise.
 */
public class IabItem {
    /**
     * Returned instead of null by lookups that find nothing; isEmpty() is true only for it.
     */
    public static final IabItem EMPTY_ITEM = new IabItem();

    /**
     * Null on EMPTY_ITEM and on items from the no-argument constructor until setSku is called.
     */
    private String sku;
    private String title;
    private String description;
    /**
     * The store's formatted price, for example "$0.99".
     */
    private String marketPrice;
    private String currencyCode;
    private String priceAmountMicros;
    /**
     * Set by the long constructor from the double price, so 0.99 becomes "0.99"; the other
     * constructors leave it null.
     */
    private String priceAmountActual;
    private long chip;
    /**
     * Chip amount before a chip campaign; mergeProduct treats any positive value as an active chip
     * campaign.
     */
    private long discountChip;
    /**
     * Percent off the pre-discount price; stays 0 when there is no discount.
     */
    private float discountPercentage;
    private String campaign;
    private boolean discount;
    private boolean chipCampaign;
    private boolean consumable = true;
    private String itemKey;

    public IabItem() {
    }

    public IabItem(String title, String description, String marketPrice, String sku) {
        this.title = title;
        this.description = description;
        this.marketPrice = marketPrice;
        this.sku = sku;
    }

    /**
     * For the products of the default URL format. discountPrice is the price before the discount
     * (0 when there is none) and previousChip the chip amount before a chip campaign.
     */
    public IabItem(String title, String description, String marketPrice, String sku, double price, double discountPrice, int chip,
            int previousChip, String itemKey) {
        this(title, description, marketPrice, sku);
        this.priceAmountActual = String.valueOf(price);
        // The guard skips the division when no pre-discount price is given, leaving the percentage
        // at 0 instead of dividing by zero.
        if (discountPrice > 0.0) {
            // For example, price 1.50 and discountPrice 2.00 give (2.00 - 1.50) * 100 / 2.00 =
            // 25.0.
            this.discountPercentage = (float) ((discountPrice - price) * 100.0 / discountPrice);
        }
        this.chip = chip;
        // This constructor does not set the discount or chipCampaign flags; they stay false until
        // mergeProduct or the setters change them.
        this.discountChip = previousChip;
        this.itemKey = itemKey;
    }

    /**
     * Compares identity, so a new IabItem() with the same null fields is still not empty.
     */
    public boolean isEmpty() {
        return this == EMPTY_ITEM;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceAmountActual() {
        return priceAmountActual;
    }

    public void setPriceAmountActual(String priceAmountActual) {
        this.priceAmountActual = priceAmountActual;
    }

    public long getChip() {
        return chip;
    }

    public void setChip(long chip) {
        this.chip = chip;
    }

    public long getDiscountChip() {
        return discountChip;
    }

    public void setDiscountChip(long discountChip) {
        this.discountChip = discountChip;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public boolean hasDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public boolean hasChipCampaign() {
        return chipCampaign;
    }

    public void setChipCampaign(boolean chipCampaign) {
        this.chipCampaign = chipCampaign;
    }

    /**
     * Takes the chip amount and the promotion from a CRM product; the SKU and the store fields are
     * left as they are.
     */
    public void mergeProduct(IabProduct product) {
        // All five fields are overwritten, so values from an earlier merge or from the constructor
        // do not survive.
        chip = product.getValue();
        discountChip = product.getPromotionOldValue();
        // For example, an old value of 0 turns the chip campaign off, and 500 turns it on.
        chipCampaign = discountChip > 0;
        discountPercentage = product.getPromotionPricePercentage();
        // The flag follows the percentage just set, so 0 or a negative percentage leaves discount
        // false.
        discount = discountPercentage > 0;
    }

    /**
     * Null fields are left out, because JSONObject.put with a null value removes the key.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // put with a double throws for NaN or infinite values; the catch then keeps the keys
        // already written and drops the rest, so a NaN discountPercentage leaves out discount,
        // chipCampaign, campaign and itemKey.
        try {
            jsonObject.put("sku", sku);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            // The key "price" holds the store's formatted price text, not a number.
            jsonObject.put("price", marketPrice);
            jsonObject.put("currencyCode", currencyCode);
            jsonObject.put("priceAmountMicros", priceAmountMicros);
            jsonObject.put("priceAmountActual", priceAmountActual);
            jsonObject.put("chip", chip);
            jsonObject.put("discountChip", discountChip);
            // Widening keeps only float precision, so 0.1f is written as 0.10000000149011612.
            jsonObject.put("discountPercentage", (double) discountPercentage);
            jsonObject.put("discount", discount);
            jsonObject.put("chipCampaign", chipCampaign);
            jsonObject.put("campaign", campaign);
            jsonObject.put("itemKey", itemKey);
        } catch (Exception ignored) {
        }
        // Returned even when a put failed, so callers may get a partly filled object.
        return jsonObject;
    }

    @Override
    public String toString() {
        // Lists only some fields; description, priceAmountActual, discountPercentage, discount,
        // chipCampaign and itemKey are left out.
        return "IabItem{" +
                "sku='" + sku + '\'' +
                ", title='" + title + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceAmountMicros='" + priceAmountMicros + '\'' +
                ", chip=" + chip +
                ", discountChip=" + discountChip +
                ", campaign='" + campaign + '\'' +
                ", consumable=" + consumable +
                '}';
    }
}
