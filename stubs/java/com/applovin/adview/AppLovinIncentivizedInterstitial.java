// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial, old API (not served); called
// members only. A preload always succeeds; a show plays the video through, verifies the reward
// and hides. Callbacks arrive on the main thread. The user identifier is not kept. Nothing is
// fetched.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void preload(final AppLovinAdLoadListener loadListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ad = new AppLovinAd();
                if (loadListener != null) loadListener.adReceived(ad);
            }
        });
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener) {
        show(context, null, rewardListener, null, null, null);
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener) {
        show(context, null, rewardListener, playbackListener, null, null);
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener) {
        show(context, null, rewardListener, playbackListener, displayListener, null);
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        show(context, null, rewardListener, playbackListener, displayListener, clickListener);
    }

    /** Shows only a preloaded ad; the ad is used up by the show. No click is made. */
    public void show(Context context, String zoneId, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) return;
        ad = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(shown);
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(shown);
                    playbackListener.videoPlaybackEnded(shown, 100d, true);
                }
                if (rewardListener != null) {
                    // The reward map always holds only an amount of "1", whereas the AppLovin SDK
                    // reports the amount and currency set up for the ad on its servers.
                    Map<String, String> response = new HashMap<String, String>();
                    response.put("amount", "1");
                    rewardListener.userRewardVerified(shown, response);
                }
                if (displayListener != null) displayListener.adHidden(shown);
            }
        });
    }
}
