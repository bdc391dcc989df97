// Stand-in for Amazon Mobile Ads' AdProperties (not served): passed to onAdLoaded, read by nobody.
package com.amazon.device.ads;

public class AdProperties {
}
