package net.renroria.mobile.android.amazon.ads;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * Wraps one Amazon interstitial. interstitialAdReady is true only between a successful load and
 * the reload that follows a dismissal.
 */
public class AndroidAmazonAdNetwork implements AmazonAdNetworkInterface {
    private Activity activity;
    private Logger log;
    private boolean interstitialAdReady;
    private ApplicationBuildInterface buildInterface;
    private InterstitialAd interstitialAd;

    @Inject
    public AndroidAmazonAdNetwork(Logger log, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.buildInterface = buildInterface;
    }

    /**
     * Initialize Amazon Ad Network with a client app key.
     * @param activity Current Activity
     * @param clientKey Client app key.
     */
    public void initialize(Activity activity, String clientKey) {
        this.activity = activity;
        // initialize must precede initializeInterstitialAd, which needs the app key set and uses
        // activity.
        AdRegistration.setAppKey(clientKey);
        // Test ads are enabled exactly when the build is a debug build.
        AdRegistration.enableTesting(buildInterface.isDebug());
        log.d("Amazon Ad Network initialized!");
    }

    /**
     * Plays interstitial ad to user when interstitial ad is ready, otherwise does nothing.
     */
    @Override
    public void showInterstitialAd() {
        // When no ad is ready this does nothing and does not start a load.
        if (isInterstitialAdReady()) {
            interstitialAd.showAd();
            log.d("Amazon interstitial ad shown!");
        }
    }

    /**
     * Initializes InterstitialAd instance.
     * InterstitialAd object must be initialized before
     * calling {@link AmazonAdNetworkInterface#showInterstitialAd}
     * Before calling this method Amazon Ad network must be initialized with a client app key.
     */
    @Override
    public void initializeInterstitialAd() {
        // Each call replaces the previous instance. Load events from an older instance are ignored
        // because of the identity check below.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new AdListener() {

            /**
             * Called when Ad successfully loads.
             */
            @Override
            public void onAdLoaded(Ad ad, AdProperties properties) {
                if (ad == interstitialAd) {
                    log.d("Interstitial Amazon Ad is ready");
                    setInterstitialAdReady(true);
                }
            }
            /**
             * Called when Ad fails to load.
             */
            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                // Any failure clears readiness, and no retry is scheduled here.
                setInterstitialAdReady(false);
                log.d("Interstitial Amazon Ad loading failed : " + adError.getCode() + " : " + adError.getMessage());
            }

            /**
             * Called when Ad expands into the foreground.
             */
            @Override
            public void onAdExpanded(Ad ad) {
                log.d("Interstitial Amazon Ad expanded!");
            }

            /**
             * Called when a interstitial ad dismissed from screen.
             */
            @Override
            public void onAdDismissed(Ad ad) {
                log.d("Interstitial Amazon Ad dismissed!");
                // Reloads only if no load is in progress and the flag is still set. Clearing the
                // flag makes a show before the new load completes do nothing.
                if (!interstitialAd.isLoading() && isInterstitialAdReady()) {
                    interstitialAd.loadAd();
                    setInterstitialAdReady(false);
                    log.d("Interstitial Amazon Ad is loading!");
                }
            }

            /**
             * Called when in-app Ad collapses and returns to app.
             */
            @Override
            public void onAdCollapsed(Ad ad) {
                log.d("Interstitial Amazon Ad collapsed!");
            }
        });
        // Readiness is set only through onAdLoaded, never by this call.
        interstitialAd.loadAd();
    }

    public void setInterstitialAdReady(boolean interstitialAdReady) {
        this.interstitialAdReady = interstitialAdReady;
    }

    public boolean isInterstitialAdReady() {
        return interstitialAdReady;
    }
}
