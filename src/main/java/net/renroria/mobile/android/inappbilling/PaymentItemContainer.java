/*
 * Holds in-app billing items grouped into a default list plus optional chip offer, Sunday offer
 * and auto campaign parts. It exposes them as a SKU list, a SKU set, one flat item list or JSON. A
 * null optional part means that part is absent; each has* method tests for this, and the methods
 * that walk all parts check it first. Builder fills the fields, and PaymentItemParserImpl uses it.
 * mergeIabItems feeds the stored items to PaymentItemUtil against a list the caller supplies.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentItemContainer implements PaymentItemContainerInterface {
    /**
     * These keys name the sections both when PaymentItemParserImpl reads JSON and when
     * toJsonObject writes it. DEFAULT also marks a default list with no campaign.
     */
    public static final String DEFAULT_PAYMENT_KEY = "DEFAULT";
    public static final String CAMPAIGN_PAYMENT_KEY = "CAMPAIGN";
    public static final String CHIP_OFFER_PAYMENT_KEY = "CHIP_OFFER";
    public static final String SUNDAY_OFFER_PAYMENT_KEY = "SUNDAY_OFFER";
    public static final String FEAST_PAYMENT_KEY = "FEAST";
    public static final String AUTO_CAMPAIGN_PAYMENT_KEY = "AUTO_CAMPAIGN";

    /**
     * Starts as an immutable empty list, so the loops below run zero times when no default items
     * were set.
     */
    private List<IabItem> defaultItemList = Collections.emptyList();
    private ChipOfferContainer chipOfferContainer;
    private ChipOfferContainer sundayOfferContainer;
    private AutoCampaignModel autoCampaignModel;

    public List<IabItem> getDefaultIabItems() {
        return defaultItemList;
    }

    public boolean hasChipOffer() {
        return chipOfferContainer != null;
    }

    public boolean hasAutoCampaign() {
        return autoCampaignModel != null;
    }

    public boolean hasSundayOffer() {
        return sundayOfferContainer != null;
    }

    /**
     * Only the first default item's campaign is checked. A first campaign of SPRING gives true,
     * DEFAULT gives false, and an empty list gives false. A null campaign also gives true, since
     * equals(null) is false.
     */
    public boolean hasDefaultCampaign() {
        return defaultItemList != null
                && defaultItemList.size() > 0
                && !DEFAULT_PAYMENT_KEY.equals(defaultItemList.get(0).getCampaign());
    }

    /**
     * An item with both a discount and a chip campaign is counted once.
     */
    public int getDefaultCampaignedItemCount() {
        int campaignedItemCount = 0;
        for (IabItem item: defaultItemList) {
            if (item.hasDiscount() || item.hasChipCampaign()) {
                campaignedItemCount ++;
            }
        }
        return campaignedItemCount;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; toJsonObject calls it only after
     * hasDefaultCampaign passes.
     */
    public String getDefaultCampaignName() {
        return defaultItemList.get(0).getCampaign();
    }

    @Override
    public List<SkuItem> getAllIabItemsAsSkuItems() {
        List<SkuItem> skuItemList = new ArrayList<SkuItem>();
        for (IabItem item : defaultItemList) {
            skuItemList.add(new SkuItem(item.getSku(), item.getChip()));
        }

        if (hasChipOffer()) {
            for (IabItem item : chipOfferContainer.getPaymentItemList()) {
                skuItemList.add(new SkuItem(item.getSku(), item.getChip()));
            }
        }

        if (hasSundayOffer()) {
            IabItem item = sundayOfferContainer.getPaymentItemList().get(0);
            skuItemList.add(new SkuItem(item.getSku(), item.getChip()));
        }

        if (hasAutoCampaign()) {
            skuItemList.add(new SkuItem(autoCampaignModel.getIabItem().getSku(), autoCampaignModel.getIabItem().getChip()));
        }
        return skuItemList;
    }

    @Override
    public Set<String> getAllIabItemsAsSkuStringSet() {
        // Same sections as the list version, but the HashSet drops repeated SKUs and keeps no
        // order.
        Set<String> skuStrings = new HashSet<String>();
        for (IabItem item : defaultItemList) {
            skuStrings.add(item.getSku());
        }

        if (hasChipOffer()) {
            for (IabItem item : chipOfferContainer.getPaymentItemList()) {
                skuStrings.add(item.getSku());
            }
        }

        if (hasSundayOffer()) {
            IabItem item = sundayOfferContainer.getPaymentItemList().get(0);
            skuStrings.add(item.getSku());
        }

        if (hasAutoCampaign()) {
            skuStrings.add(autoCampaignModel.getIabItem().getSku());
        }
        return skuStrings;
    }


    @Override
    public List<IabItem> getAllItemsAsIabItems() {
        List<IabItem> iabItemList = new ArrayList<IabItem>();
        iabItemList.addAll(defaultItemList);
        if (hasChipOffer()) {
            iabItemList.addAll(chipOfferContainer.getPaymentItemList());
        }
        if (hasSundayOffer()) {
            iabItemList.add(sundayOfferContainer.getPaymentItemList().get(0));
        }
        if (hasAutoCampaign()) {
            iabItemList.add(autoCampaignModel.getIabItem());
        }
        return iabItemList;
    }

    @Override
    public void mergeIabItems(List<IabItem> iabItems) {
        mergeDefaultPaymentItems(iabItems);
        mergeChipOfferItems(iabItems);
        mergeAutoCampaignItem(iabItems);
        mergeSundayOfferItems(iabItems);
    }

    private void mergeSundayOfferItems(List<IabItem> iabItems) {
        if (hasSundayOffer()) {
            PaymentItemUtil.mergeIabItem(iabItems, sundayOfferContainer.getPaymentItemList().get(0));
        }
    }

    private void mergeAutoCampaignItem(List<IabItem> iabItems) {
        if (hasAutoCampaign()) {
            PaymentItemUtil.mergeIabItem(iabItems, autoCampaignModel.getIabItem());
        }
    }

    private void mergeChipOfferItems(List<IabItem> iabItems) {
        if (hasChipOffer()) {
            for (IabItem item: chipOfferContainer.getPaymentItemList()) {
                PaymentItemUtil.mergeIabItem(iabItems, item);
            }
        }
    }

    private void mergeDefaultPaymentItems(List<IabItem> iabItems) {
        for (IabItem item: defaultItemList) {
            PaymentItemUtil.mergeIabItem(iabItems, item);
        }
    }

    public AutoCampaignModel getAutoCampaignModel() {
        return autoCampaignModel;
    }

    public ChipOfferContainer getChipOfferContainer() {
        return chipOfferContainer;
    }

    public ChipOfferContainer getSundayOfferContainer() {
        return sundayOfferContainer;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray defaultPaymentItemArray = new JSONArray();
            for (IabItem defaultIabItem : defaultItemList) {
                defaultPaymentItemArray.put(defaultIabItem.toJsonObject());
            }
            jsonObject.put(DEFAULT_PAYMENT_KEY, defaultPaymentItemArray);

            // -1 stands for no group. The chip offer's group wins, the auto campaign's is used
            // only when there is no chip offer, and the key is omitted when the chosen value is
            // -1. A chip offer in group 2 with an auto campaign in group 5 writes abTestGroup 2.
            int abTestGroup = -1;
            if (hasChipOffer()) {
                abTestGroup = chipOfferContainer.getAbTestGroup();
            } else if (hasAutoCampaign()) {
                abTestGroup = autoCampaignModel.getAbTestGroup();
            }
            if (abTestGroup != -1) {
                jsonObject.put("abTestGroup", abTestGroup);
            }

            if (hasChipOffer()) {
                fillOfferJson(jsonObject, chipOfferContainer, CHIP_OFFER_PAYMENT_KEY);
            }
            if (hasSundayOffer()) {
                fillOfferJson(jsonObject, sundayOfferContainer, SUNDAY_OFFER_PAYMENT_KEY);
            }
            // Written as one product object plus its campaign, unlike the products array inside
            // the same key that PaymentItemParserImpl reads.
            if (hasAutoCampaign()) {
                JSONObject autoCampaignObject = new JSONObject();
                autoCampaignObject.put("product", autoCampaignModel.getIabItem().toJsonObject());
                autoCampaignObject.put("campaign", autoCampaignModel.getCampaignModel().toJsonObject());

                jsonObject.put(AUTO_CAMPAIGN_PAYMENT_KEY, autoCampaignObject);
            }
            if (hasDefaultCampaign()) {
                JSONObject campaignObject = new JSONObject();
                campaignObject.put("campaignedItemCount", getDefaultCampaignedItemCount());
                campaignObject.put("campaignName", getDefaultCampaignName());
                jsonObject.put(CAMPAIGN_PAYMENT_KEY, campaignObject);
            }
        } catch (Exception e) {
            // Ignored
        }

        // Any exception inside the try ends filling early and is swallowed, so the result holds
        // the sections written so far. They are written in the order default, abTestGroup, chip
        // offer, Sunday offer, auto campaign, campaign.
        return jsonObject;
    }

    /**
     * Shared by the chip and Sunday offers. Unlike the listing and merge methods, it writes every
     * item of the container, including all Sunday offer items.
     */
    private void fillOfferJson(JSONObject jsonObject, ChipOfferContainer chipOfferContainer, String key) throws JSONException {
        JSONObject chipOfferJson = new JSONObject();
        JSONArray chipOfferItemArray = new JSONArray();

        for (IabItem chipOfferItem : chipOfferContainer.getPaymentItemList()) {
            chipOfferItemArray.put(chipOfferItem.toJsonObject());
        }
        chipOfferJson.put("products", chipOfferItemArray);
        chipOfferJson.put("threshold", chipOfferContainer.getThreshold());
        chipOfferJson.put("countDown", chipOfferContainer.getCountDown());

        jsonObject.put(key, chipOfferJson);
    }

    /**
     * Fields left unset stay null and read as absent parts, while the default list starts empty.
     * build hands over the same references, including the given list, without copying. Passing
     * null to defaultItemList makes later loops over default items throw NullPointerException.
     */
    public static class Builder {
        private List<IabItem> defaultItemList = Collections.emptyList();
        private ChipOfferContainer chipOfferContainer;
        private ChipOfferContainer sundayOfferContainer;
        private AutoCampaignModel autoCampaignModel;

        public Builder defaultItemList(List<IabItem> defaultItemList) {
            this.defaultItemList = defaultItemList;
            return this;
        }

        public Builder chipOfferContainer(ChipOfferContainer chipOfferContainer) {
            this.chipOfferContainer = chipOfferContainer;
            return this;
        }

        public Builder sundayOfferContainer(ChipOfferContainer sundayOfferContainer) {
            this.sundayOfferContainer = sundayOfferContainer;
            return this;
        }

        public Builder autoCampaignModel(AutoCampaignModel autoCampaignModel) {
            this.autoCampaignModel = autoCampaignModel;
            return this;
        }

        public PaymentItemContainer build() {
            PaymentItemContainer paymentItemContainer = new PaymentItemContainer();
            paymentItemContainer.defaultItemList = defaultItemList;
            paymentItemContainer.chipOfferContainer = chipOfferContainer;
            paymentItemContainer.autoCampaignModel = autoCampaignModel;
            paymentItemContainer.sundayOfferContainer = sundayOfferContainer;
            return paymentItemContainer;
        }
    }
}
