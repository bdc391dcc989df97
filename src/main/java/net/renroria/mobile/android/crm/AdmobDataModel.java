/*
 * Holds one rewarded-ad record, built either from local values or from a server JSON object. Each
 * constructor fills a different subset of fields and leaves the rest null or zero.
 */
package net.renroria.mobile.android.crm;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobDataModel {

    private String id;
    private String token;
    private String timestamp;
    private int reward;
    private String uid;
    private int remaining;

    public AdmobDataModel(String token, String timestamp, int reward, String uid) {
        this.token = token;
        this.timestamp = timestamp;
        this.reward = reward;
        this.uid = uid;
    }

    public AdmobDataModel(JSONObject json) throws JSONException {
        // The numeric id is stored as text, so a missing id becomes "0"; uid is never set on this
        // path.
        this.id = String.valueOf(JsonUtil.getInt(json, "id", 0));
        this.remaining = JsonUtil.getInt(json, "remaining", 0);
        this.token = JsonUtil.getString(json, "token", "");
        // created_at is read as a long and kept as its decimal string, so a missing value yields
        // "0".
        this.timestamp = String.valueOf(JsonUtil.getLong(json, "created_at", 0));
        this.reward = JsonUtil.getInt(json, "prize", 0);
    }

    public int getRemainingView() {
        return remaining;
    }

    public int getReward() {
        return reward;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public String getId() {
        return id;
    }


}
