package net.renroria.mobile.android.amazon.ads;

/**
 * Implemented by AndroidAmazonAdNetwork and by the no-op DummyAmazonAdNetwork.
 */
public interface AmazonAdNetworkInterface {

    /**
     * Initializes InterstitialAd instance.
     * InterstitialAd object must be initialized before
     * calling {@link AmazonAdNetworkInterface#showInterstitialAd}
     */
    public void initializeInterstitialAd();

    /**
     * Plays interstitial ad to user when interstitial ad is ready, otherwise does nothing.
     */
    public void showInterstitialAd();
}
