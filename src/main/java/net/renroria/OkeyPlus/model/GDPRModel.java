/*
 * Turns a server response into the player's data-protection state. Login details from "meldelix"
 * and the popup address from "gdpr" go into a GDPRData, and the numeric status picks the state
 * that the isPlayer checks read. Any parse failure is swallowed, so callers always get a model
 * back, though it may be only partly filled.
 */
package net.renroria.OkeyPlus.model;

import net.renroria.mobile.android.gdpr.model.GDPRData;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

/**
 * Built from a server response that holds "meldelix" and "gdpr" objects. isPlayerBlocked is true for
 * both the ToBeDeleted and Suspended states.
 */
public class GDPRModel {
    public boolean enabled;
    public GDPRData gdprData;

    /**
     * This stays Normal unless a status is parsed, so a failed parse reads as not blocked.
     */
    private State state = State.Normal;

    /**
     * The order matters because current_status indexes this list: 0 is Normal, 1 is ToBeDeleted
     * and 2 is Suspended.
     */
    enum State {
        Normal,
        ToBeDeleted,
        Suspended
    }

    public static GDPRModel buildFromJson(JSONObject response) {
        GDPRModel gdprModel = new GDPRModel();
        try {
            JSONObject meldelixLogin = response.getJSONObject("meldelix");
            JSONObject gdprJson = response.getJSONObject("gdpr");
            gdprModel.gdprData = new GDPRData(
                    JsonUtil.getString(meldelixLogin, "app_id", ""),
                    JsonUtil.getString(meldelixLogin, "zid", ""),
                    JsonUtil.getString(meldelixLogin, "ztoken", ""),
                    JsonUtil.getString(meldelixLogin, "cs_site_url", ""),
                    JsonUtil.getString(meldelixLogin, "privacy_site_url", ""),
                    JsonUtil.getString(gdprJson, "popup_url", ""),
                    JsonUtil.getString(meldelixLogin, "pin_generate_url", ""));
            // A status outside 0 to 2 throws here and lands in the catch, which leaves state
            // Normal and enabled false while gdprData is already set.
            gdprModel.state = State.values()[JsonUtil.getInt(gdprJson, "current_status", 0)];
            gdprModel.enabled = JsonUtil.getBoolean(gdprJson, "enabled", false);
        } catch (Exception e) {
            // Exception occurred while getting gdpr data from server response
        }

        return gdprModel;
    }

    public boolean isPlayerSuspended() {
        return state == State.Suspended;
    }

    public boolean isPlayerToBeDeleted () {
        return state == State.ToBeDeleted;
    }

    public boolean isPlayerBlocked() {
        return isPlayerSuspended() || isPlayerToBeDeleted();
    }
}
