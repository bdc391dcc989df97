/*
 * Adapts the AppLovin SDK to AppLovinInterface. initialize stores the activity, starts the SDK and
 * creates one incentivized interstitial that all rewarded-ad methods share; it must run before any
 * other call, since the rest use those fields without checks. Each show or preload call wraps the
 * caller's plain listeners in inner adapters that log the SDK event, drop the SDK ad object and
 * extra arguments, and forward to the caller. Regular interstitials go through the SDK's static
 * methods with the stored activity.
 */
package net.renroria.mobile.android.applovin;

import android.app.Activity;
import android.os.Build;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.Set;

import net.renroria.mobile.android.log.Logger;

/**
 * Android implementation of AppLovin. Provides easy access and wrappers over static methods.
 */
public class AndroidAppLovin implements AppLovinInterface {
    private final Logger logger;
    private Activity activity;
    /**
     * Created once in initialize and reused by every rewarded-ad readiness check, preload and
     * show.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    /**
     * Only the logger is kept here; no SDK work happens until initialize.
     */
    public AndroidAppLovin(Logger logger) {
        this.logger = logger;
    }


    /** Initialize AppLovin with the given activity */
    public void initialize(Activity activity) {
        this.activity = activity;
        AppLovinSdk.initializeSdk(activity);
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
    }

    /** Ads are only used on API levels above 14. */
    public boolean isSuitableForAds() {
        // The comparison is strict: API 14 gives false, while API 15 and above give true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public boolean isInterstitialReady() {
        // Queries the SDK statically with the stored activity, so initialize must have run first.
        return AppLovinInterstitialAd.isAdReadyToDisplay(activity);
    }

    public void showInterstitial() {
        AppLovinInterstitialAd.show(activity);
    }

    public void showInterstitial(String placement) {
        AppLovinInterstitialAd.show(activity, placement);
    }

    public boolean isIncentivizedReady() {
        return incentivizedInterstitial.isAdReadyToDisplay();
    }

    public void setUserIdentifier(String userIdentifier) {
        logger.i("AppLovin setUserIdentifier : " + userIdentifier);
        // The identifier is logged at info level and handed to the shared incentivized
        // interstitial.
        incentivizedInterstitial.setUserIdentifier(userIdentifier);
    }

    public void preloadIncentivized(LoadListener loadListener) {
        // Each preload gets a new wrapper that forwards success and the SDK error code to the
        // given listener.
        incentivizedInterstitial.preload(new LoadListenerWrapper(loadListener));
    }

    public void showIncentivized(RewardListener rewardListener) {
        // The overloads differ only in which listeners get wrapped; listeners left out are not
        // given to the SDK, and each one passed must be non-null because the wrappers forward
        // without checking.
        incentivizedInterstitial.show(activity, new RewardListenerWrapper(rewardListener));
    }

    public void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener) {
        incentivizedInterstitial.show(activity, new RewardListenerWrapper(rewardListener), new PlaybackListenerWrapper(playbackListener));
    }

    public void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener) {
        incentivizedInterstitial.show(activity, new RewardListenerWrapper(rewardListener), new PlaybackListenerWrapper(playbackListener), new DisplayListenerWrapper(displayListener));
    }

    public void showIncentivized(RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener, ClickListener clickListener) {
        incentivizedInterstitial.show(activity, new RewardListenerWrapper(rewardListener), new PlaybackListenerWrapper(playbackListener), new DisplayListenerWrapper(displayListener), new ClickListenerWrapper(clickListener));
    }

    public void showIncentivized(String zoneId, RewardListener rewardListener, PlaybackListener playbackListener, DisplayListener displayListener, ClickListener clickListener) {
        // zoneId goes to the SDK unchanged, ahead of the wrapped listeners.
        incentivizedInterstitial.show(activity, zoneId, new RewardListenerWrapper(rewardListener), new PlaybackListenerWrapper(playbackListener), new DisplayListenerWrapper(displayListener), new ClickListenerWrapper(clickListener));
    }

    /**
     * Inner rather than static so it can use the outer logger. The three callbacks that carry a
     * map log every key and value of the SDK response, then forward that same map to the caller's
     * listener, which declares it as a map of strings.
     */
    private class RewardListenerWrapper implements AppLovinAdRewardListener {
        AppLovinInterface.RewardListener rewardListener;

        RewardListenerWrapper(AppLovinInterface.RewardListener rewardListener) {
            this.rewardListener = rewardListener;
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
            logger.i("AppLovin userRewardVerified.");
            Set<Map.Entry> parameters = map.entrySet();
            for (Map.Entry entry : parameters) {
                logger.i("k:" + entry.getKey() + "\t\tv:" + entry.getValue());
            }

            rewardListener.userRewardVerified(map);
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {
            logger.i("AppLovin userOverQuota.");
            Set<Map.Entry> parameters = map.entrySet();
            for (Map.Entry entry : parameters) {
                logger.i("k:" + entry.getKey() + "\t\tv:" + entry.getValue());
            }

            rewardListener.userOverQuota(map);
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
            logger.i("AppLovin userRewardRejected.");
            Set<Map.Entry> parameters = map.entrySet();
            for (Map.Entry entry : parameters) {
                logger.i("k:" + entry.getKey() + "\t\tv:" + entry.getValue());
            }

            rewardListener.userRewardRejected(map);
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            // The error code reaches only the log, because the caller's callback takes no
            // arguments.
            logger.i("AppLovin validationRequestFailed. ErrorCode: " + errorCode);
            rewardListener.validationRequestFailed();
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            // Forwarded without logging, unlike every other callback in this wrapper.
            rewardListener.userDeclinedToViewAd();
        }
    }

    private class PlaybackListenerWrapper implements AppLovinAdVideoPlaybackListener {
        AppLovinInterface.PlaybackListener playbackListener;

        PlaybackListenerWrapper(AppLovinInterface.PlaybackListener playbackListener) {
            this.playbackListener = playbackListener;
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            logger.i("AppLovin videoPlaybackBegan.");
            playbackListener.videoPlaybackBegan();
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentFilled, boolean fullyWatched) {
            logger.i("AppLovin videoPlaybackEnded.");
            playbackListener.videoPlaybackEnded(fullyWatched);
        }
    }

    /**
     * Logs the show and hide events, then forwards each without the ad object.
     */
    private class DisplayListenerWrapper implements AppLovinAdDisplayListener {
        AppLovinInterface.DisplayListener displayListener;

        DisplayListenerWrapper(AppLovinInterface.DisplayListener displayListener) {
            this.displayListener = displayListener;
        }

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            logger.i("AppLovin adDisplayed.");
            displayListener.adDisplayed();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            logger.i("AppLovin adHidden.");
            displayListener.adHidden();
        }
    }

    private class ClickListenerWrapper implements AppLovinAdClickListener {
        AppLovinInterface.ClickListener clickListener;

        ClickListenerWrapper(AppLovinInterface.ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            logger.i("AppLovin adClicked.");
            clickListener.adClicked();
        }
    }

    private class LoadListenerWrapper implements AppLovinAdLoadListener {
        AppLovinInterface.LoadListener loadListener;

        LoadListenerWrapper(AppLovinInterface.LoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            logger.i("AppLovin AdReceiveSuccess.");
            loadListener.adReceiveSuccess();
        }

        /**
         * Unlike validation failures, load failures pass the SDK error code through to the caller.
         */
        @Override
        public void failedToReceiveAd(int errorCode) {
            logger.i("AppLovin AdReceiveFailed. ErrorCode: " + errorCode);
            loadListener.adReceiveFailed(errorCode);
        }
    }
}
