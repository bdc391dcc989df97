/*
 * Wraps a default PaymentItemContainer and layers ticket products from the "TICKET" section on top
 * of it. OkeyPaymentItemParser builds the default container first and then calls parseTicketItems
 * on the same JSON. After that, every list, set and merge method asks the default container first
 * and then appends or merges the ticket items. The exchange item is held apart, so it appears only
 * in toJsonObject and through getExchangeItem, never in the SKU lists or the merge.
 */
package net.renroria.OkeyPlus;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.inappbilling.ChipOfferContainer;
import net.renroria.mobile.android.inappbilling.PaymentItemContainer;
import net.renroria.mobile.android.inappbilling.PaymentItemContainerInterface;
import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkeyPaymentItemContainer implements PaymentItemContainerInterface {
    private static final String TICKET_PAYMENT_KEY = "TICKET";
    private PaymentItemContainer defaultPaymentItemContainer;
    /**
     * Stays the immutable empty list unless a "TICKET" section parses, so the other methods can
     * iterate it without a null check.
     */
    private List<IabItem> ticketItems = Collections.emptyList();
    /**
     * Null when no product with a positive exchange amount was found.
     */
    private IabItem exchangeTicketItem;

    public OkeyPaymentItemContainer(PaymentItemContainer defaultPaymentItemContainer) {
        this.defaultPaymentItemContainer = defaultPaymentItemContainer;
    }

    public void parseTicketItems(JSONObject jsonObject) {
        try {
            if (jsonObject.has(TICKET_PAYMENT_KEY)) {
                ticketItems = OkeyPaymentItemParser.generateIabItemList(jsonObject, TICKET_PAYMENT_KEY);
                // The first exchange item is moved out of the regular ticket list.
                for (IabItem iabItem : ticketItems) {
                    // The cast holds because generateIabItemList builds every item as an
                    // OkeyIabItem. The break right after remove is needed, since continuing a
                    // for-each over the ArrayList after removing from it would throw
                    // ConcurrentModificationException.
                    if (((OkeyIabItem) iabItem).isExchangeTicketItem()) {
                        ticketItems.remove(iabItem);
                        exchangeTicketItem = iabItem;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public List<SkuItem> getAllIabItemsAsSkuItems() {
        // Ticket SKUs go after the default ones, and each SkuItem pairs the SKU with the item's
        // chip amount.
        List<SkuItem> allPaymentItems = defaultPaymentItemContainer.getAllIabItemsAsSkuItems();
        for (IabItem ticketItem : ticketItems) {
            allPaymentItems.add(new SkuItem(ticketItem.getSku(), ticketItem.getChip()));
        }
        return allPaymentItems;
    }

    @Override
    public Set<String> getAllIabItemsAsSkuStringSet() {
        Set<String> allPaymentItems = defaultPaymentItemContainer.getAllIabItemsAsSkuStringSet();
        for (IabItem ticketItem : ticketItems) {
            allPaymentItems.add(ticketItem.getSku());
        }
        return allPaymentItems;
    }

    @Override
    public List<IabItem> getAllItemsAsIabItems() {
        List<IabItem> allPaymentItems = defaultPaymentItemContainer.getAllItemsAsIabItems();
        allPaymentItems.addAll(ticketItems);
        return allPaymentItems;
    }

    @Override
    public void mergeIabItems(List<IabItem> detailedPaymentItems) {
        // Default items are merged first, then each regular ticket item is matched against the
        // same detailed list through PaymentItemUtil.mergeIabItem. The exchange item is not
        // merged.
        defaultPaymentItemContainer.mergeIabItems(detailedPaymentItems);
        for (IabItem ticketItem : ticketItems) {
            PaymentItemUtil.mergeIabItem(detailedPaymentItems, ticketItem);
        }
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject defaultPaymentItemListJsonObject = defaultPaymentItemContainer.toJsonObject();
        // With no regular ticket items and no exchange item, nothing is written under "TICKET".
        if (!ticketItems.isEmpty() || hasExchangeItem()) {
            try {
                JSONArray ticketItemList = new JSONArray();
                for (IabItem ticketItem : ticketItems) {
                    ticketItemList.put(ticketItem.toJsonObject());
                }

                // The exchange item goes last in the array, after the regular ticket items, so the
                // written JSON carries it under "TICKET" even though it is kept apart in memory.
                if (hasExchangeItem()) {
                    ticketItemList.put(getExchangeItem().toJsonObject());
                }

                // If building the array throws, this put is skipped and the default JSON is
                // returned without a "TICKET" key.
                defaultPaymentItemListJsonObject.put(TICKET_PAYMENT_KEY, ticketItemList);
            } catch (Exception e) {
            }
        }
        return defaultPaymentItemListJsonObject;
    }


    /**
     * Writes an offer container's products, threshold and countDown as one object under
     * containerKey in mainJson. JSON errors propagate to the caller.
     */
    private void fillOfferJson(JSONObject mainJson, ChipOfferContainer container, String containerKey) throws JSONException {
        JSONObject containerJson = new JSONObject();

        JSONArray productListJson = new JSONArray();
        for (IabItem iabItem : container.getPaymentItemList()) {
            productListJson.put(iabItem.toJsonObject());
        }
        containerJson.put("products", productListJson);
        containerJson.put("threshold", container.getThreshold());
        containerJson.put("countDown", container.getCountDown());

        mainJson.put(containerKey, containerJson);
    }

    public PaymentItemContainer getDefaultPaymentItemContainer() {
        return defaultPaymentItemContainer;
    }

    public boolean hasExchangeItem() {
        return exchangeTicketItem != null;
    }

    public OkeyIabItem getExchangeItem() {
        return (OkeyIabItem) exchangeTicketItem;
    }
}
