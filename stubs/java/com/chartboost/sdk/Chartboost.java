// Stand-in for the Chartboost SDK's Chartboost, old static API (not served); called members only:
// setDelegate, through which the app hands over its ChartboostCustomDelegate, and showInterstitial.
// A show always displays; the delegate hears of it on the main thread. Nothing is fetched.
package com.chartboost.sdk;

import android.os.Handler;
import android.os.Looper;

public class Chartboost {

    private static volatile ChartboostDelegate delegate;

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void showInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate current = delegate;
                if (current == null) return;
                current.didDisplayInterstitial(location);
            }
        });
    }
}
