/*
 * Holds the parsed answer to a campaign status query: whether a campaign is available, an optional
 * message and whether to retry. The package-private create parses a JSON body once, and the
 * getters only read the fields it set.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

import org.json.JSONObject;

public class CampaignStatus {

    public static final String IS_AVAILABLE = "isAvailable";
    public static final String MESSAGE = "message";
    public static final String SHOULD_RETRY = "shouldRetry";

    private boolean isAvailable;
    private String message;
    private boolean shouldRetry;

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    @Override
    public String toString() {
        return "CampaignStatus{" +
                "isAvailable=" + isAvailable +
                ", message='" + message + '\'' +
                ", shouldRetry=" + shouldRetry +
                '}';
    }

    /**
     * Each key is read only when present, so missing keys keep the defaults false, false and null.
     * Invalid JSON, or a value that cannot be read as the expected type, is swallowed and keeps
     * whatever was already set. For example, a good isAvailable followed by a bad shouldRetry
     * leaves isAvailable set and message null.
     */
    static CampaignStatus create(String content) {
        CampaignStatus campaignStatus = new CampaignStatus();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has(IS_AVAILABLE)) {
                campaignStatus.isAvailable = jsonObject.getBoolean(IS_AVAILABLE);
            }
            if (jsonObject.has(SHOULD_RETRY)) {
                campaignStatus.shouldRetry = jsonObject.getBoolean(SHOULD_RETRY);
            }
            if (jsonObject.has(MESSAGE)) {
                campaignStatus.message = jsonObject.getString(MESSAGE);
            }
        } catch (Exception e) {
            // on fail, return default campaign status.
        }

        return campaignStatus;
    }
}
