// Stand-in for Amazon Mobile Ads' AdError (not served); called members only. No error is ever
// made, since the stand-in InterstitialAd always loads; the getters answer 0 and null.
package com.amazon.device.ads;

public class AdError {

    public int getCode() {
        return 0;
    }

    public String getMessage() {
        return null;
    }
}
