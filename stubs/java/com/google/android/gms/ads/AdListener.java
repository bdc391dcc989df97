// Stand-in for Google Mobile Ads' AdListener, pre-20 API (not served); the callbacks the code
// overrides, plus the opened/closed pair a show reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
