package net.renroria.mobile.android.inappbilling;

import net.renroria.mobile.android.newbilling.IabItem;

/**
 * The single product of an AUTO_CAMPAIGN section together with its campaign and A/B test group.
 */
public class AutoCampaignModel {
    private final IabItem iabItem;
    private final CampaignModel campaignModel;
    private final int abTestGroup;

    public AutoCampaignModel(IabItem iabItem, CampaignModel campaignModel, int abTestGroup) {
        this.iabItem = iabItem;
        this.campaignModel = campaignModel;
        this.abTestGroup = abTestGroup;
    }

    public IabItem getIabItem() {
        return iabItem;
    }

    public CampaignModel getCampaignModel() {
        return campaignModel;
    }

    public int getAbTestGroup() {
        return abTestGroup;
    }
}
