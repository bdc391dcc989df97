// Stand-in for Google Mobile Ads' reward.RewardItem, pre-20 API (not served); called members only.
package com.google.android.gms.ads.reward;

public class RewardItem {

    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
