/*
 * Loads and shows interstitial ads through one static InterstitialAd shared by both methods.
 * initialize must run before showInterstitialAds, because the request goes to the static field,
 * which stays null until then. Loading is asynchronous: showInterstitialAds only starts a load.
 * The listener set in initialize shows the ad once it arrives, but only when
 * OkeyPlusActivity.canDisplayAd is true; otherwise the loaded ad is just logged and left unshown.
 */
package net.renroria.OkeyPlus;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper {

    private static final String TAG = AdMobHelper.class.getName();

    private static InterstitialAd interstitial;
    private static Context mContext;

    private static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static void initialize(Context context) {
        mContext = context;
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(MY_INTERSTITIAL_UNIT_ID);
        // The listener is attached once here, and every later loadAd call on the same instance
        // reports through it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The interstitial is shown as soon as it has loaded, if the user may see ads.
                if (OkeyPlusActivity.canDisplayAd && interstitial.isLoaded())
                    interstitial.show();
                else {
                    Log.d(TAG, "showInterstitialAds, not displaying ads for current user.");
                    return;
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Failed to load admob ad, errorCode : " + errorCode);
            }
        });
    }

    // Requests an interstitial; it is displayed once loading completes.
    public static void showInterstitialAds(String placement) {
        Log.d(TAG, "Requesting admob ad.");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }
}
