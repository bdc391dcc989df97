/*
 * Platform-neutral contract for showing interstitial and rewarded ads, so game code can run on
 * both Android and desktop. Interstitials are checked and shown directly. Rewarded ads are
 * preloaded with a LoadListener, checked with isIncentivizedReady, then shown with up to four
 * listeners and an optional zone. The nested listener interfaces carry only plain values, so
 * callers never handle SDK ad objects.
 */
package net.renroria.mobile.android.applovin;

import java.util.Map;

public interface AppLovinInterface {
    boolean isSuitableForAds();
    boolean isInterstitialReady();
    void showInterstitial();
    void showInterstitial(String placement);

    boolean isIncentivizedReady();
    void setUserIdentifier(String userIdentifier);
    void preloadIncentivized(LoadListener loadListener);
    void showIncentivized(RewardListener rewardListener);
    void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener);
    void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener);
    void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener, ClickListener clickListener);
    void showIncentivized(String zone, RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener, ClickListener clickListener);


    interface LoadListener {
        void adReceiveSuccess();
        void adReceiveFailed(int errorCode);
    }

    /**
     * Three callbacks receive the reward response as a map; validation failure and declining to
     * watch carry no details.
     */
    interface RewardListener {
        void userRewardVerified(Map<String, String> response);
        void userOverQuota(Map<String, String> response);
        void userRewardRejected(Map<String, String> response);
        void validationRequestFailed();
        void userDeclinedToViewAd();
    }

    interface PlaybackListener {
        void videoPlaybackBegan();
        /**
         * Reports only whether the video was watched to the end.
         */
        void videoPlaybackEnded(boolean fullyWatched);
    }

    interface DisplayListener {
        void adDisplayed();
        void adHidden();
    }

    interface ClickListener {
        void adClicked();
    }

}
