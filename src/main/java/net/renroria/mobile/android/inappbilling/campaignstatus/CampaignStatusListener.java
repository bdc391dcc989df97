/*
 * Gets a campaign status query's outcome: the status or a throwable.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

public interface CampaignStatusListener {
    void onSuccess(CampaignStatus campaignStatus);

    void onError(Throwable throwable);
}
