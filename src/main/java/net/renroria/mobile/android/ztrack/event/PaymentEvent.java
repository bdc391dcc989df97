/*
 * Serializes a purchase: a whole-number amount with its currency and provider, the local price as
 * text with its currency code, and the transaction id. kingdom is the only taxonomy level set.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class PaymentEvent extends BaseEvent {

    private int amount;
    private String currency;
    private String provider;
    private String price;
    private String localCurrencyCode;
    private String transactionId;

    public PaymentEvent(int amount, String currency, String provider, String kingdom, String price, String localCurrencyCode, String transactionId) {
        zTrackEvent = "payment";
        this.amount = amount;
        this.currency = currency;
        this.provider = provider;
        this.taxonomy = new Taxonomy().kingdom(kingdom);
        this.localCurrencyCode = localCurrencyCode;
        this.price = price;
        this.transactionId = transactionId;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        // Field names differ from the JSON keys: amount and currency go to amount1 and currency1,
        // price to local_amount, and transactionId to transId.
        jsonObject.put("amount1", amount);
        jsonObject.put("currency1", currency);
        jsonObject.put("provider", provider);
        jsonObject.put("local_currency_code", localCurrencyCode);
        jsonObject.put("local_amount", price);
        jsonObject.put("transId", transactionId);
        return jsonObject;
    }
}
