/*
 * Wraps the Google Mobile Ads rewarded-video instance for one Activity and turns its callbacks
 * into AdmobListener events. Callers use requestAd to load an ad, or to reuse one already loaded,
 * and then call showAd. onRewarded marks the view as earned. When the ad closes, the listener
 * hears adShowCompleted if the reward has come. Otherwise it gets a loading widget, a one-second
 * timer keyed by ADMOB_TIMER_KEY, and then adShowNotCompleted. The reward callback, the close
 * callback and the timer task share the isWatched flag, and the Activity's resume, pause and
 * destroy must be forwarded to the matching methods.
 */
package net.renroria.mobile.android.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;

public class AdmobAndroid implements RewardedVideoAdListener {

    private final Logger logger;
    private RewardedVideoAd rewardedViewAd;
    private AdRequest adRequest;
    private String admobId;
    /**
     * Set by onRewarded and cleared by completeFlow, so each shown ad starts unrewarded.
     */
    private boolean isWatched = false;

    private String ADMOB_TIMER_KEY = "admob";
    private AdmobListener admobListener;
    private TimerManager timerManager;

    public AdmobAndroid(Activity context, AdRequest adRequest, String admobId, Logger logger, AdmobListener admobListener,
                        TimerManager timerManager) {
        this.logger = logger;
        // The SDK instance may be null. Every method that uses it checks first, and requestAd then
        // reports AD_LOAD_FAIL_REASON_INIT_FAILED instead of loading.
        rewardedViewAd = MobileAds.getRewardedVideoAdInstance(context);
        if (rewardedViewAd != null) {
            rewardedViewAd.setRewardedVideoAdListener(this);
        }
        this.adRequest = adRequest;
        this.admobId = admobId;
        this.admobListener = admobListener;
        this.timerManager = timerManager;
    }

    public void onResume()
    {
        if(rewardedViewAd != null) {
            rewardedViewAd.resume();
        }
    }

    public void onDestroy()
    {
        cancelAdmobTimer();
        if(rewardedViewAd != null) {
            rewardedViewAd.destroy();
        }
    }

    public void onPause()
    {
        if(rewardedViewAd != null) {
            rewardedViewAd.pause();
        }
    }

    private void cancelAdmobTimer() {
        if (timerManager != null)
            timerManager.cancel(ADMOB_TIMER_KEY);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        logger.d("Ads : onRewardedVideoAdLoaded");
        admobListener.adLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        logger.d("Ads : onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        logger.d("Ads : onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        logger.d("Ads : onRewardedVideoAdClosed");

        // onRewarded may arrive either before or after the close. If it has not come yet, the
        // close waits briefly for it instead of failing at once.
        if(isWatched) {
            completeFlow();
        } else {
            waitOnRewardedMethod();
        }
    }

    /*
     * Shows a loading widget and waits up to a second for onRewarded
     * before reporting the ad as not completed.
     */
    private void waitOnRewardedMethod() {
        admobListener.showLoadingWidget();

        // While the one-second timer runs, each update checks isWatched. A late onRewarded
        // therefore ends the wait early through completeFlow, which cancels this timer by its key.
        // completed reports the ad as not completed.
        timerManager.schedule(1, TimeUnit.SECONDS, new SimpleTimerTask() {
            @Override
            public void update(float deltaTime) {
                if(isWatched) {
                    completeFlow();
                }
            }

            @Override
            public void completed() {
                admobListener.adShowNotCompleted();
            }

        }, ADMOB_TIMER_KEY);
    }

    private void completeFlow() {
        // Cancelling by key stops a wait started in onRewardedVideoAdClosed once the reward is
        // confirmed. Resetting isWatched readies the next ad.
        timerManager.cancel(ADMOB_TIMER_KEY);
        admobListener.adShowCompleted();
        isWatched = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        logger.d("Ads : Reward Item : " + rewardItem.getAmount());
        isWatched = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        logger.d("Ads : onRewardedVideoAdLeftApplication");

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        logger.d("Ads : onRewardedVideoAdFailedToLoad reason " + i);
        admobListener.adLoadFailed(i);
    }

    @Override
    public void onRewardedVideoCompleted() {
        logger.d("Ads : onRewardedVideoCompleted");
    }

    public void requestAd() {
        if(rewardedViewAd == null) {
            admobListener.adLoadFailed(AdmobManager.AD_LOAD_FAIL_REASON_INIT_FAILED);
            return;
        }

        // An ad that is already loaded is reported at once, without loading another. Otherwise the
        // result arrives later through onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
        if(rewardedViewAd.isLoaded()) {
            logger.d("Ads : requestAd and isLoaded");
            admobListener.adLoaded();
        } else {
            logger.d("Ads : requestAd and loadAd");
            rewardedViewAd.loadAd(admobId, adRequest);
        }
    }

    public void showAd() {
        if (rewardedViewAd != null) {
            logger.d("Ads : showAd and is load : %d" + rewardedViewAd.isLoaded());
            rewardedViewAd.show();
        }
    }

    public interface AdmobListener {
        void adLoaded();
        void adLoadFailed(int errorCode);
        void showLoadingWidget();
        void adShowNotCompleted();
        void adShowCompleted();
        boolean isContains();
    }
}
