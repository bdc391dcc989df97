// Stand-in for the Chartboost SDK's ChartboostDelegate, old API (not served): the display callback
// the code overrides, plus the close a show reports.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public void didDisplayInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }
}
