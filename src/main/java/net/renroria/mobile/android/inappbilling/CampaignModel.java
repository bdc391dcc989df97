/*
 * Mutable holder for one campaign's ids, countdown values and campaign text, filled through
 * setters and turned into a JSON object by toJsonObject.
 */
package net.renroria.mobile.android.inappbilling;

import org.json.JSONObject;

public class CampaignModel {
    private String id;
    private String gameId;
    private String productId;
    private String groupId;
    private long countdown;
    private long fullTime;
    private String campaign;

    public String getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductId() {
        return productId;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long fullTime) {
        this.fullTime = fullTime;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    /**
     * Writes the seven fields under keys named after them. With org.json, putting a null value
     * removes its key, so an unset string field is left out of the output rather than written as
     * null. The two long fields are always written, as 0 if never set. Any exception is swallowed
     * and the object built so far is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("gameId", gameId);
            jsonObject.put("productId", productId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("countdown", countdown);
            jsonObject.put("fullTime", fullTime);
            jsonObject.put("campaign", campaign);
        } catch (final Exception ignored) {
        }

        return jsonObject;
    }

}
