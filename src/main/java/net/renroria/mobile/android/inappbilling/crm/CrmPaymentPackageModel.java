/*
 * Parses one package of the crm.payment.get response: its product bundles plus identifiers,
 * screen, trigger, and optional campaign and countdown data. build fills the fields once, the
 * getters read them, and the has methods tell whether an optional countdown value was present.
 * Static helpers turn a product list into SKU items, SKU strings or IabItems.
 */
package net.renroria.mobile.android.inappbilling.crm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation for a package in the crm.payment.get jsonrpc response
 */
public class CrmPaymentPackageModel {

    private int id;
    private int setId;
    private int segmentId;
    private String trigger;
    private String screen;
    private String campaignGroupId;
    private int countdownTimer;
    private int countdownTimerLeft;
    /**
     * An immutable empty list by default, replaced by a mutable list in build.
     */
    private List<IabProduct> iabProducts = Collections.emptyList();

    public static CrmPaymentPackageModel build(JSONObject jsonObject) throws JSONException {
        CrmPaymentPackageModel model = new CrmPaymentPackageModel();
        // Bundles are parsed before the scalar fields. A bad bundle, or a missing id, set_id,
        // segment_id, screen or trigger, throws JSONException and no model is returned.
        JSONArray bundles = jsonObject.getJSONArray("bundles");
        int len = bundles.length();
        model.iabProducts = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            IabProduct iabProduct = IabProduct.build(bundles.getJSONObject(i));
            model.iabProducts.add(iabProduct);
        }
        model.id = jsonObject.getInt("id");
        model.setId = jsonObject.getInt("set_id");
        model.segmentId = jsonObject.getInt("segment_id");
        model.screen = jsonObject.getString("screen");
        model.trigger = jsonObject.getString("trigger");
        // Optional keys get defaults passed to JsonUtil: the campaign group id falls back to an
        // empty string, and both countdown values fall back to Integer.MIN_VALUE.
        model.campaignGroupId = JsonUtil.getString(jsonObject, "campaign_group_id", "");
        // hasCountdownTimer and hasCountdownTimerLeft treat Integer.MIN_VALUE as absent, so a
        // response that actually sends that number looks the same as a missing key.
        model.countdownTimer = JsonUtil.getInt(jsonObject, "countdown_timer", Integer.MIN_VALUE);
        model.countdownTimerLeft = JsonUtil.getInt(jsonObject, "countdown_timer_left", Integer.MIN_VALUE);
        return model;
    }

    public List<IabProduct> getIabProducts() {
        return iabProducts;
    }

    /**
     * Null or empty input returns the shared immutable empty list, so callers must not add to the
     * result. Otherwise it returns a new list sized to the input, in the same order.
     */
    public static List<SkuItem> getAsSkuItems(List<IabProduct> iabProducts) {
        if (iabProducts == null || iabProducts.isEmpty()) {
            return Collections.emptyList();
        }

        List<SkuItem> skuItems = new ArrayList<>(iabProducts.size());
        for (IabProduct iabProduct : iabProducts) {
            skuItems.add(new SkuItem(iabProduct.getName(), iabProduct.getValue()));
        }

        return skuItems;
    }

    /**
     * Same rule for null or empty input; otherwise only the product names, in order.
     */
    public static List<String> getAsSkuStrings(List<IabProduct> iabProducts) {
        if (iabProducts == null || iabProducts.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> skuStrings = new ArrayList<>(iabProducts.size());
        for (IabProduct iabProduct : iabProducts) {
            skuStrings.add(iabProduct.getName());
        }

        return skuStrings;
    }

    /**
     * Each IabItem gets the product name as its SKU and then merges the product in; null or empty
     * input returns the immutable empty list.
     */
    public static List<IabItem> getAsIabItems(List<IabProduct> iabProducts) {
        if (iabProducts == null || iabProducts.isEmpty()) {
            return Collections.emptyList();
        }

        List<IabItem> items = new ArrayList<>(iabProducts.size());
        for (IabProduct iabProduct : iabProducts) {
            IabItem iabItem = new IabItem();
            iabItem.setSku(iabProduct.getName());
            iabItem.mergeProduct(iabProduct);
            items.add(iabItem);
        }
        return items;
    }

    public int getId() {
        return id;
    }

    public int getSetId() {
        return setId;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public String getTrigger() {
        return trigger;
    }

    public String getScreen() {
        return screen;
    }

    public String getCampaignGroupId() {
        return campaignGroupId;
    }

    public boolean hasCountdownTimer() {
        return countdownTimer != Integer.MIN_VALUE;
    }

    public int getCountdownTimer() {
        return countdownTimer;
    }

    public boolean hasCountdownTimerLeft() {
        return countdownTimerLeft != Integer.MIN_VALUE;
    }

    public int getCountdownTimerLeft() {
        return countdownTimerLeft;
    }
}
