// Stand-in for Google Mobile Ads' AdRequest, pre-20 API (not served); called members only.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
