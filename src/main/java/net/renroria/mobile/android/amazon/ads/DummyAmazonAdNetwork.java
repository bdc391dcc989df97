/*
 * Both methods do nothing, so no Amazon ad is loaded or shown.
 */
package net.renroria.mobile.android.amazon.ads;

public class DummyAmazonAdNetwork implements AmazonAdNetworkInterface {
    @Override
    public void initializeInterstitialAd() {
    }

    @Override
    public void showInterstitialAd() {
    }
}
