package net.renroria.mobile.android.newbilling;

/**
 * A SKU to query at the store, with the chip amount the catalogue gives it. Every SKU is
 * consumable, so it is queried as an in-app item.
 */
public class SkuItem {
    private final String sku;
    private final long coin;
    private final boolean consumable = true;

    public SkuItem(String sku) {
        this(sku, 0);
    }

    public SkuItem(String sku, long coin) {
        this.sku = sku;
        this.coin = coin;
    }

    public String getSku() {
        return sku;
    }

    public long getCoin() {
        return coin;
    }

    public boolean isConsumable() {
        return consumable;
    }

    @Override
    public String toString() {
        return "SkuItem{sku='" + sku + "', coin=" + coin + ", consumable=" + consumable + '}';
    }
}
