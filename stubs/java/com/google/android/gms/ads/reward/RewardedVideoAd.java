// Stand-in for Google Mobile Ads' reward.RewardedVideoAd, pre-20 API (not served); called members
// only. A load always succeeds; a show plays through to the reward and the close. Callbacks
// arrive on the main thread. Nothing is fetched.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * Whether a show earns its reward (default). Set to false to have the user close the video
     * before the reward: then no onRewardedVideoCompleted or onRewarded comes, only the close.
     */
    public static volatile boolean rewardOnShow = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    /** Shows only a loaded ad, as the SDK does; the ad is used up by the show. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        final boolean rewarded = rewardOnShow;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (rewarded) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem(1));
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
