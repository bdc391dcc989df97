/*
 * Turns a payment JSON object into a PaymentItemContainer through a Builder. It reads the default
 * list first, then the auto campaign, chip offer and Sunday offer sections when their keys are
 * present.
 */
package net.renroria.mobile.android.inappbilling;

import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentItemParserImpl implements IabManager.PaymentItemParser<PaymentItemContainer> {
    @Override
    public PaymentItemContainer parsePayment(JSONObject jsonObject) throws Exception {
        PaymentItemContainer.Builder builder = new PaymentItemContainer.Builder();
        try {
            builder.defaultItemList(PaymentItemUtil.generateIabItemList(jsonObject, PaymentItemContainer.DEFAULT_PAYMENT_KEY));

            if (jsonObject.has(PaymentItemContainer.AUTO_CAMPAIGN_PAYMENT_KEY)) {
                JSONObject autoCampaignObject = jsonObject.getJSONObject(PaymentItemContainer.AUTO_CAMPAIGN_PAYMENT_KEY);
                JSONArray autoCampaignArray = autoCampaignObject.getJSONArray("products");
                // Only the first element of products is used, and the item and its campaign model
                // are both built from that same element. The A/B group comes from the enclosing
                // object, with 0 passed as the default.
                JSONObject autoCampaignItemObject = autoCampaignArray.getJSONObject(0);

                IabItem item = PaymentItemUtil.generateIabItem(autoCampaignItemObject);
                CampaignModel campaignModel = PaymentItemUtil.generateCampaignModel(autoCampaignItemObject);
                int autoCampaignAbGroup = JsonUtil.getInt(autoCampaignObject, "ab_test_group", 0);
                builder.autoCampaignModel(new AutoCampaignModel(item, campaignModel, autoCampaignAbGroup));
            }

            if (jsonObject.has(PaymentItemContainer.CHIP_OFFER_PAYMENT_KEY)) {
                builder.chipOfferContainer(PaymentItemUtil.prepareOfferContainer(jsonObject, PaymentItemContainer.CHIP_OFFER_PAYMENT_KEY));
            }
            if (jsonObject.has(PaymentItemContainer.SUNDAY_OFFER_PAYMENT_KEY)) {
                builder.sundayOfferContainer(PaymentItemUtil.prepareOfferContainer(jsonObject, PaymentItemContainer.SUNDAY_OFFER_PAYMENT_KEY));
            }
        } catch (Exception e) {
            // Ignored
        }
        // Any exception stops parsing and is swallowed, so the container keeps only the parts read
        // before it. For example, a malformed CHIP_OFFER keeps the default list and auto campaign
        // but skips the Sunday offer. Nothing is thrown despite the throws clause.
        return builder.build();
    }
}
