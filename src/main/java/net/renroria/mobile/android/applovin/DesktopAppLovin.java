/*
 * Desktop version of the ad contract with no SDK behind it: every action is a no-op and no
 * listener is ever called.
 */
package net.renroria.mobile.android.applovin;

public class DesktopAppLovin implements AppLovinInterface {
    @Override
    public boolean isSuitableForAds() {
        // Reports true, so callers go on into ad logic that then does nothing here.
        return true;
    }

    @Override
    public boolean isInterstitialReady() {
        // Unlike rewarded ads, interstitials always report not ready.
        return false;
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void showInterstitial(String placement) {

    }

    @Override
    public boolean isIncentivizedReady() {
        // Reports ready, yet showing does nothing and no reward listener is called, so a caller
        // waiting for a reward callback never gets one.
        return true;
    }

    @Override
    public void setUserIdentifier(String userIdentifier) {

    }

    @Override
    public void preloadIncentivized(LoadListener loadListener) {

    }

    @Override
    public void showIncentivized(RewardListener rewardListener) {

    }

    @Override
    public void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener) {

    }

    @Override
    public void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener) {

    }

    @Override
    public void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener, ClickListener clickListener) {

    }

    @Override
    public void showIncentivized(String zone, RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener, ClickListener clickListener) {

    }
}
