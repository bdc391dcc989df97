// Stand-in for the AppLovin SDK's AppLovinSdk, old 6.x-era API (not served); called members only.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    /** Nothing to set up: no ad is ever fetched. */
    public static void initializeSdk(Context context) {
    }
}
