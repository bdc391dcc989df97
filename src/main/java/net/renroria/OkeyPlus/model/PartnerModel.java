/*
 * Holds one partner entry read from JSON, and any missing field defaults to an empty string.
 */
package net.renroria.OkeyPlus.model;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

public class PartnerModel {
    private String imageHoverUrl;
    private String imageUrl;
    private String name;
    private String url;

    public PartnerModel(JSONObject json) {
        name = JsonUtil.getString(json, "partner", "");
        imageUrl = JsonUtil.getString(json, "image_url", "");
        imageHoverUrl = JsonUtil.getString(json, "image_hover_url", "");
        url = JsonUtil.getString(json, "target_url", "");
    }

    /**
     * A partner counts as active only when the "partner" name is non-empty, so an entry without
     * that key is inactive.
     */
    public boolean isActive() {
        return !name.isEmpty();
    }

    public String getImageHoverUrl() {
        return imageHoverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
