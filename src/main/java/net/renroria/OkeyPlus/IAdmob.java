/*
 * Contract for an ad component: request, check and show an ad, plus activity lifecycle hooks.
 */
package net.renroria.OkeyPlus;

public interface IAdmob {
    void requestAd();

    String getAdId();

    boolean canShowAd();

    void showAd();

    void onResume();

    void onPause();

    void onDestroy();
}
