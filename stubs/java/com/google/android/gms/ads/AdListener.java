// Stand-in for Google Mobile Ads' AdListener, pre-20 API (not served); only the callbacks the code
// overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
