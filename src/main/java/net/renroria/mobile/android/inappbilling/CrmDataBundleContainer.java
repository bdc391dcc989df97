/*
 * Looks up CRM bundles in a screen-keyed map, either by screen or by an item's SKU. When nothing
 * matches it returns CrmDataBundle.EMPTY_CRM_DATA_BUNDLE.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.Collections;
import java.util.Map;

import net.renroria.mobile.android.newbilling.IabItem;

public class CrmDataBundleContainer {
    private Map<String, CrmDataBundle> crmDataBundleMap = Collections.emptyMap();

    /**
     * The map is kept as given, not copied. A null map makes every lookup throw.
     */
    public CrmDataBundleContainer(final Map<String, CrmDataBundle> crmDataBundleMap) {
        this.crmDataBundleMap = crmDataBundleMap;
    }

    public CrmDataBundle getCrmDataBundleByScreen(final String screen) {
        if (hasScreen(screen))
            return crmDataBundleMap.get(screen);
        return CrmDataBundle.EMPTY_CRM_DATA_BUNDLE;
    }

    /**
     * Scans every bundle's items for an exact SKU match and returns the first bundle found. The
     * order follows the map's iteration, which is unspecified for a HashMap, so a SKU present on
     * several screens may map to any of them.
     */
    public CrmDataBundle getCrmDataBundleBySku(final String sku) {
        for (CrmDataBundle crmDataBundle : crmDataBundleMap.values()) {
            for (IabItem iabItem : crmDataBundle.getIabItemList())
                if (iabItem.getSku().equals(sku))
                    return crmDataBundle;
        }
        return CrmDataBundle.EMPTY_CRM_DATA_BUNDLE;
    }

    public Map<String, CrmDataBundle> getCrmDataBundleMap() {
        return crmDataBundleMap;
    }

    public boolean hasScreen(String screen) {
        return crmDataBundleMap.containsKey(screen);
    }
}
