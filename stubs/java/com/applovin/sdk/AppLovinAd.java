// Stand-in for the AppLovin SDK's AppLovinAd (not served): the ad handed to the listeners.
package com.applovin.sdk;

public class AppLovinAd {
}
