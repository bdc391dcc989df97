/*
 * Counts each displayed Chartboost interstitial by posting an increase of OkeyPlusAdManager's
 * shown count through JNIHandler.
 */
package net.renroria.OkeyPlus;

import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostCustomDelegate extends ChartboostDelegate {
    @Override
    public void didDisplayInterstitial(String location) {
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                OkeyPlusAdManager.increaseAdShownCount();
            }
        });
    }
}
