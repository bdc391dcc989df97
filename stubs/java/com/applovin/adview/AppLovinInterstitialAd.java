// Stand-in for the AppLovin SDK's AppLovinInterstitialAd, old static API (not served); called
// members only. The SDK keeps an interstitial preloaded, so one is always ready; showing it
// reports to nobody, since these calls take no listener. Nothing is fetched.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return true;
    }

    public static void show(Context context) {
    }

    public static void show(Context context, String placement) {
    }
}
