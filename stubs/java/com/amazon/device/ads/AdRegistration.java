// Stand-in for Amazon Mobile Ads' AdRegistration (not served); called members only. Nothing is
// registered anywhere: no ad is ever fetched.
package com.amazon.device.ads;

public class AdRegistration {

    public static void setAppKey(String appKey) {
    }

    public static void enableTesting(boolean enable) {
    }
}
