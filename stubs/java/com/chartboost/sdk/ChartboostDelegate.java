// Stand-in for the Chartboost SDK's ChartboostDelegate, old API (not served): only the display
// callback the code overrides.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public void didDisplayInterstitial(String location) {
    }
}
