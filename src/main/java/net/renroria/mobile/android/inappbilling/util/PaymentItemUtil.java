/*
 * Turns a server response into billing item models and an offer container, and merges store-side
 * pricing into those items. prepareOfferContainer is the main path. It builds one IabItem per
 * entry of the platform's "products" array through generateIabItemList and generateIabItem, then
 * sorts them with IabManager.sortIabItems. It then reads the platform's "rules" object and
 * "ab_test_group" into a ChipOfferContainer. mergeIabItem takes a list of items from the market
 * separately, and generateCampaignModel reads a top-level "campaign" object.
 */
package net.renroria.mobile.android.inappbilling.util;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.inappbilling.CampaignModel;
import net.renroria.mobile.android.inappbilling.ChipOfferContainer;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentItemUtil {
    /**
     * Expects responseJson to hold an object under the platform key with a "products" array;
     * org.json's getJSONObject and getJSONArray throw JSONException if either is absent or of
     * another type. An empty array yields an empty list, and items keep the array order.
     */
    public static List<IabItem> generateIabItemList(JSONObject responseJson, String platform) throws Exception {
        List<IabItem> iabItemList = new ArrayList<>();
        JSONArray productJsonArray = responseJson.getJSONObject(platform).getJSONArray("products");
        for (int i = 0; i < productJsonArray.length(); i++) {
            iabItemList.add(generateIabItem(productJsonArray.getJSONObject(i)));
        }
        return iabItemList;
    }

    /**
     * Each field is read through JsonUtil with an empty-string or zero fallback argument; the two
     * flags are derived from the numbers rather than read.
     */
    public static IabItem generateIabItem(JSONObject productJson) throws JSONException {
        IabItem toReturn = new IabItem();

        toReturn.setSku(JsonUtil.getString(productJson, "id", ""));
        toReturn.setTitle(JsonUtil.getString(productJson, "title", ""));
        toReturn.setDescription(JsonUtil.getString(productJson, "description", ""));
        toReturn.setDiscountPercentage(JsonUtil.getFloat(productJson, "discount", 0.0f));
        // The discount flag follows the percentage: "discount": 15 gives 15.0 and true, while 0 or
        // a negative value gives false.
        toReturn.setDiscount(toReturn.getDiscountPercentage() > 0.0f);

        toReturn.setChip(JsonUtil.getLong(productJson, "interval", 0));
        toReturn.setDiscountChip(JsonUtil.getLong(productJson, "old_interval", 0));
        // A chip campaign is marked only when "old_interval" is above zero, e.g. interval 120 with
        // old_interval 100 sets it; interval alone never does.
        toReturn.setChipCampaign(toReturn.getDiscountChip() > 0);

        toReturn.setCampaign(JsonUtil.getString(productJson, "campaign", ""));
        return toReturn;
    }

    /**
     * Reads the top-level "campaign" object, so it throws JSONException when that key is missing;
     * the fields inside fall back to empty strings or zero.
     */
    public static CampaignModel generateCampaignModel(JSONObject responseJson) throws JSONException {
        JSONObject campaignJson = responseJson.getJSONObject("campaign");
        CampaignModel toReturn = new CampaignModel();

        toReturn.setId(JsonUtil.getString(campaignJson, "id", ""));
        toReturn.setGameId(JsonUtil.getString(campaignJson, "game_id", ""));
        toReturn.setGroupId(JsonUtil.getString(campaignJson, "group_id", ""));
        toReturn.setProductId(JsonUtil.getString(campaignJson, "product_id", ""));
        toReturn.setCountdown(JsonUtil.getLong(campaignJson, "countdown", 0));
        toReturn.setFullTime(JsonUtil.getLong(campaignJson, "full_time", 0));

        return toReturn;
    }

    public static ChipOfferContainer prepareOfferContainer (JSONObject iabItemsResponseJson, String platform) throws Exception {
        List<IabItem> iabItemList = generateIabItemList(iabItemsResponseJson, platform);
        // Sorting happens before the list goes into the container, so the container receives the
        // items in the order IabManager.sortIabItems leaves them.
        IabManager.sortIabItems(iabItemList);

        JSONObject responseObject = iabItemsResponseJson.getJSONObject(platform);
        // The "rules" object is required and throws JSONException if absent, whereas
        // "ab_test_group" sits beside it on the platform object and is read with a zero fallback.
        JSONObject rulesObject = responseObject.getJSONObject("rules");

        long greedyFinger = JsonUtil.getLong(rulesObject, "threshold", 0);
        long offerCountDown = JsonUtil.getLong(rulesObject, "count_down", 0);
        int abTestGroup = JsonUtil.getInt(responseObject, "ab_test_group", 0);

        // The argument order is list, threshold, test group, count-down; the "threshold" value is
        // held in greedyFinger.
        return new ChipOfferContainer(iabItemList, greedyFinger, abTestGroup, offerCountDown);
    }

    /**
     * Finds the first market item whose SKU equals item's SKU and overwrites item's title,
     * description, price, currency code and price amounts with the market's values. The loop
     * breaks after that match, so later duplicates are ignored, and with no match item is left
     * unchanged; item is changed in place and nothing is returned.
     */
    public static void mergeIabItem(List<IabItem> marketIabProducts, IabItem item) {
        for (IabItem marketItem : marketIabProducts) {
            if (!item.getSku().equals(marketItem.getSku())) continue;
            item.setTitle(marketItem.getTitle());
            item.setDescription(marketItem.getDescription());
            item.setMarketPrice(marketItem.getMarketPrice());
            item.setCurrencyCode(marketItem.getCurrencyCode());
            item.setPriceAmountMicros(marketItem.getPriceAmountMicros());
            item.setPriceAmountActual(marketItem.getPriceAmountActual());
            break;
        }
    }
}
