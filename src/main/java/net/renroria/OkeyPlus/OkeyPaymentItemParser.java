/*
 * Turns the payment JSON into an OkeyPaymentItemContainer. parseJson fills a PaymentItemContainer
 * from the "DEFAULT", "AUTO_CAMPAIGN", "CHIP_OFFER" and "SUNDAY_OFFER" sections, and the container
 * then reads "TICKET" itself through the static list helper here. Each product object becomes an
 * OkeyIabItem through generateIabItem, with missing fields defaulting to empty strings or zero.
 */
package net.renroria.OkeyPlus;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.inappbilling.AutoCampaignModel;
import net.renroria.mobile.android.inappbilling.CampaignModel;
import net.renroria.mobile.android.inappbilling.PaymentItemContainer;
import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkeyPaymentItemParser implements IabManager.PaymentItemParser<OkeyPaymentItemContainer> {

    @Override
    public OkeyPaymentItemContainer parsePayment(JSONObject paymentJson) throws Exception {
        PaymentItemContainer defaultPaymentItemContainer = parseJson(paymentJson);
        OkeyPaymentItemContainer okeyPaymentItemContainer = new OkeyPaymentItemContainer(defaultPaymentItemContainer);
        // Ticket parsing reads the same JSON and swallows its own errors, so a bad "TICKET"
        // section does not fail the whole parse.
        okeyPaymentItemContainer.parseTicketItems(paymentJson);

        return okeyPaymentItemContainer;
    }

    private PaymentItemContainer parseJson(JSONObject paymentJson) throws Exception {
        PaymentItemContainer.Builder builder = new PaymentItemContainer.Builder();
        try {
            // All sections share one try, so a missing "DEFAULT" or any later error skips the
            // remaining sections, and build() runs with only what was set before the failure.
            builder.defaultItemList(generateIabItemList(paymentJson, "DEFAULT"));

            if (paymentJson.has("AUTO_CAMPAIGN")) {
                JSONObject autoCampaignTarget = paymentJson.getJSONObject("AUTO_CAMPAIGN");
                // Only the first product of the auto campaign is used. An empty products array
                // throws and ends parsing here.
                JSONObject autoCampaignJson = autoCampaignTarget.getJSONArray("products").getJSONObject(0);
                IabItem autoCampaignItem = generateIabItem(autoCampaignJson);

                CampaignModel campaignModel = PaymentItemUtil.generateCampaignModel(autoCampaignJson);
                // A missing ab_test_group gives group 0.
                int abTestGroup = JsonUtil.getInt(autoCampaignTarget, "ab_test_group", 0);

                builder.autoCampaignModel(new AutoCampaignModel(autoCampaignItem, campaignModel, abTestGroup));
            }

            if (paymentJson.has("CHIP_OFFER")) {
                builder.chipOfferContainer(PaymentItemUtil.prepareOfferContainer(paymentJson, "CHIP_OFFER"));
            }

            if (paymentJson.has("SUNDAY_OFFER")) {
                builder.sundayOfferContainer(PaymentItemUtil.prepareOfferContainer(paymentJson, "SUNDAY_OFFER"));
            }
        } catch (Exception e) {
        }

        return builder.build();
    }

    public static IabItem generateIabItem(JSONObject jsonObject) throws JSONException {
        OkeyIabItem iabItem = new OkeyIabItem();
        iabItem.setSku(JsonUtil.getString(jsonObject, "id", ""));
        iabItem.setTitle(JsonUtil.getString(jsonObject, "title", ""));
        iabItem.setDescription(JsonUtil.getString(jsonObject, "description", ""));
        iabItem.setDiscountPercentage(JsonUtil.getFloat(jsonObject, "discount", 0));
        // These flags are derived, not read: a discount of 20 sets the discount flag true, while 0
        // or a missing key sets it false. Likewise, any old_interval above 0 marks a chip
        // campaign.
        iabItem.setDiscount(iabItem.getDiscountPercentage() > 0);
        iabItem.setChip(JsonUtil.getLong(jsonObject, "interval", 0));
        iabItem.setDiscountChip(JsonUtil.getLong(jsonObject, "old_interval", 0));
        iabItem.setChipCampaign(iabItem.getDiscountChip() > 0);
        iabItem.setCampaign(JsonUtil.getString(jsonObject, "campaign", ""));
        // The ticket count comes from "money", and toJsonObject writes it back as "ticket".
        iabItem.setTicket(JsonUtil.getLong(jsonObject, "money", 0));
        iabItem.setChipsAsPrice(JsonUtil.getLong(jsonObject, "chips_to_take", 0));
        iabItem.setExchangeAmount(JsonUtil.getLong(jsonObject, "ticket_to_give", 0));
        iabItem.setRemainingTimeForExchangeItem(JsonUtil.getLong(jsonObject, "remaining_seconds", 0));
        return iabItem;
    }

    public static List<IabItem> generateIabItemList(JSONObject itemListJson, String key) throws Exception {
        List<IabItem> itemList = new ArrayList<>();
        // Throws if the key or its products array is missing. Item order follows the array.
        JSONArray productList = itemListJson.getJSONObject(key).getJSONArray("products");
        for (int j = 0; j < productList.length(); j++) {
            itemList.add(generateIabItem(productList.getJSONObject(j)));
        }
        return itemList;
    }
}
