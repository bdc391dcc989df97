/*
 * Data for one CRM screen: the set, segment, trigger, campaign group and countdown values from a
 * payment package, plus the store items shown on that screen, which are attached later through
 * setIabItemList.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;

public class CrmDataBundle {
    /**
     * Returned by lookups that find no bundle; it has -1 ids, empty strings and Integer.MIN_VALUE
     * timers.
     */
    public static CrmDataBundle EMPTY_CRM_DATA_BUNDLE = new CrmDataBundle(-1, -1, "", "", "", Integer.MIN_VALUE, Integer.MIN_VALUE);

    private String trigger;
    private String screen;
    private String campaignGroupId;
    private int segmentId;
    private int setId;
    /**
     * Integer.MIN_VALUE marks no timer. The constructor always overwrites these initial values.
     */
    private int countdownTimer = Integer.MIN_VALUE;
    private int countdownTimerLeft = Integer.MIN_VALUE;

    /**
     * Empty until setIabItemList is called, so hasItems is false for a new bundle. A null list
     * passed in would make hasItems throw.
     */
    private List<IabItem> iabItemList = Collections.emptyList();

    public CrmDataBundle(final int setId, final int segmentId, final String trigger, final String screen, final String campaignGroupId, final int countdownTimer, final int countdownTimerLeft) {
        this.trigger = trigger;
        this.screen = screen;
        this.segmentId = segmentId;
        this.setId = setId;
        this.campaignGroupId = campaignGroupId;
        this.countdownTimer = countdownTimer;
        this.countdownTimerLeft = countdownTimerLeft;
    }

    public void setIabItemList(final List<IabItem> iabItemList) {
        this.iabItemList = iabItemList;
    }

    public int getSetId() { return setId; }

    public int getSegmentId() { return segmentId; }

    public String getScreen() { return screen; }

    public String getTrigger() { return trigger; }

    public List<IabItem> getIabItemList() { return iabItemList; }

    public String getCampaignGroupId() {
        return campaignGroupId;
    }

    /**
     * equals is not overridden, so this is an identity check. Only the EMPTY_CRM_DATA_BUNDLE
     * instance itself is empty, not another bundle built with the same values.
     */
    public boolean isEmpty() { return equals(EMPTY_CRM_DATA_BUNDLE); }

    public boolean hasItems() { return !iabItemList.isEmpty(); }

    /**
     * Any value of 0 or below, including the Integer.MIN_VALUE default, counts as no timer.
     */
    public boolean hasCountdownTimer() { return countdownTimer > 0; }

    public int getCountdownTimer() { return countdownTimer; }

    public boolean hasCountdownTimerLeft() { return countdownTimerLeft > 0; }

    public int getCountdownTimerLeft() { return countdownTimerLeft; }
}
