package net.renroria.mobile.android.inappbilling.campaignstatus;

/**
 * Asks the server whether a campaign is currently open for a user.
 */
public interface CampaignStatusInterface {

    /**
     * statusUrl is the base URL; the uid and the campaign type's name are appended as query
     * parameters.
     */
    void queryCampaignStatus(CampaignType campaignType, String statusUrl, String uid, CampaignStatusListener campaignStatusListener);

    /**
     * toString() is sent as the "campaign" parameter.
     */
    enum CampaignType {
        CHIP_OFFER
    }
}
