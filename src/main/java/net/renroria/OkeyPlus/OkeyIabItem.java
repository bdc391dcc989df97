/*
 * Holds one store product with the ticket and exchange values that OkeyPaymentItemParser reads,
 * and adds them to the parent's JSON form. OkeyPaymentItemContainer uses isExchangeTicketItem to
 * tell the exchange product apart from regular ticket products.
 */
package net.renroria.OkeyPlus;

import net.renroria.mobile.android.newbilling.IabItem;

import org.json.JSONObject;

public class OkeyIabItem extends IabItem {

    private long ticket;
    private long chipsAsPrice;
    private long exchangeAmount;
    private long remainingTimeForExchangeItem;

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public void setChipsAsPrice(long chipsAsPrice) {
        this.chipsAsPrice = chipsAsPrice;
    }

    public void setExchangeAmount(long exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public void setRemainingTimeForExchangeItem(long remainingTimeForExchangeItem) {
        this.remainingTimeForExchangeItem = remainingTimeForExchangeItem;
    }

    @Override
    public JSONObject toJsonObject() {
        // The written keys differ from the parsed ones: ticket is read from "money" and the
        // remaining time from "remaining_seconds". If any put throws, the whole method returns
        // null instead of a partial object.
        final JSONObject parentJson = super.toJsonObject();

        try {
            parentJson.put("ticket", ticket);
            parentJson.put("chips_to_take", chipsAsPrice);
            parentJson.put("ticket_to_give", exchangeAmount);
            parentJson.put("remainingTimeForExchangeItem", remainingTimeForExchangeItem);
        } catch (Exception e) {
            return null;
        }

        return parentJson;
    }

    public boolean isExchangeTicketItem() {
        // An amount of zero or less, including a missing key parsed as 0, marks a regular item.
        return exchangeAmount > 0;
    }

    public long getRemainingTimeForExchangeItem() {
        return remainingTimeForExchangeItem;
    }
}
