package net.renroria.mobile.android.inappbilling;

import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;

/**
 * A parsed shop catalogue. Its SKUs are queried at the store, and the store details are merged
 * back into its items before the catalogue is handed to the game.
 */
public interface PaymentItemContainerInterface {
    List<SkuItem> getAllIabItemsAsSkuItems();

    Set<String> getAllIabItemsAsSkuStringSet();

    List<IabItem> getAllItemsAsIabItems();

    /**
     * Copies store listing data (title, description, prices) from the matching store items onto
     * the catalogue's items.
     */
    void mergeIabItems(List<IabItem> iabItems);

    JSONObject toJsonObject();
}
