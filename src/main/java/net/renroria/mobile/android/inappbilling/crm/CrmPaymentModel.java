/*
 * Parses the crm.payment.get result into an ordered list of package models and flattens the
 * packages' products into SKU-oriented lists. build reads the "packages" array and passes each
 * entry to CrmPaymentPackageModel.build. The static helpers walk the packages in order, then each
 * package's products.
 */
package net.renroria.mobile.android.inappbilling.crm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation for CrmPaymentApi (crm.payment.get) jsonrpc response
 */
public class CrmPaymentModel {

    /**
     * An immutable empty list until build replaces it with a mutable list.
     */
    private List<CrmPaymentPackageModel> crmPaymentPackageModelList = Collections.emptyList();

    /**
     * Throws JSONException if "packages" is missing or any package fails to build, so no partial
     * model is returned. An empty array gives an empty list.
     */
    public static CrmPaymentModel build(JSONObject jsonObject) throws JSONException {
        CrmPaymentModel model = new CrmPaymentModel();
        model.crmPaymentPackageModelList = new ArrayList<>();
        JSONArray packages = jsonObject.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject item = packages.getJSONObject(i);
            CrmPaymentPackageModel crmPaymentPackageModel = CrmPaymentPackageModel.build(item);
            model.crmPaymentPackageModelList.add(crmPaymentPackageModel);
        }

        return model;
    }

    public List<CrmPaymentPackageModel> getCrmPaymentPackageModelList() {
        return crmPaymentPackageModelList;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public CrmPaymentPackageModel getCrmPaymentPackage(int index) {
        return crmPaymentPackageModelList.get(index);
    }

    /**
     * Flattens in package order, then product order. For example, packages [[a,b],[c]] give SKU
     * items a, b, c, each with its product's name and value. Duplicate names across packages are
     * kept.
     */
    public static List<SkuItem> getItemsAsSkuList(List<CrmPaymentPackageModel> models) {
        List<SkuItem> list = new ArrayList<>();
        for (CrmPaymentPackageModel model : models) {
            List<IabProduct> products = model.getIabProducts();
            for (IabProduct product : products) {
                list.add(new SkuItem(product.getName(), product.getValue()));
            }
        }

        return list;
    }

    public static List<String> getItemsAsSkuStrings(List<CrmPaymentPackageModel> models) {
        List<String> list = new ArrayList<>();
        for (CrmPaymentPackageModel model : models) {
            List<IabProduct> products = model.getIabProducts();
            for (IabProduct product : products) {
                list.add(product.getName());
            }
        }

        return list;
    }

    /**
     * Same traversal; each IabItem gets the product name as its SKU before the product is merged
     * in with mergeProduct.
     */
    public static List<IabItem> getItemsAsIabItems(List<CrmPaymentPackageModel> models) {
        List<IabItem> list = new ArrayList<>();
        for (CrmPaymentPackageModel model : models) {
            List<IabProduct> products = model.getIabProducts();
            for (IabProduct product : products) {
                IabItem iabItem = new IabItem();
                iabItem.setSku(product.getName());
                iabItem.mergeProduct(product);
                list.add(iabItem);
            }
        }

        return list;
    }
}
