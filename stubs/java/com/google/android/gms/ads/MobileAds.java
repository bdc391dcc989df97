// Stand-in for Google Mobile Ads' MobileAds, pre-20 API (not served); called members only.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** A fresh rewarded-video ad for each caller, with its own listener. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
