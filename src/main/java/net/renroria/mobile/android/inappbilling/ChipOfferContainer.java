/*
 * Holds a chip offer's payment items, threshold, A/B test group and countdown, each set once in
 * the constructor.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;

/**
 * Holder for the CHIPS offer.
 */
public class ChipOfferContainer {
    private final List<IabItem> paymentItemList;
    private final long threshold;
    private final int abTestGroup;
    private final long countDown;

    public ChipOfferContainer(List<IabItem> paymentItemList, long threshold, int abTestGroup, long countDown) {
        this.paymentItemList = paymentItemList;
        this.threshold = threshold;
        this.abTestGroup = abTestGroup;
        this.countDown = countDown;
    }

    public List<IabItem> getPaymentItemList() {
        // Never returns null: a null list from the constructor comes back as an empty,
        // unmodifiable list. A non-null list is returned itself, so later changes to it show
        // through.
        return paymentItemList == null ? Collections.<IabItem>emptyList() : paymentItemList;
    }

    public long getThreshold() {
        return threshold;
    }

    public int getAbTestGroup() {
        return abTestGroup;
    }

    public long getCountDown() { return countDown; }
}
