/*
 * Wraps a single AdMob rewarded video instance and reports its progress to an AdmobListener.
 * requestAd either reports an already loaded ad or starts a load; a load result is moved to the UI
 * thread, where the ad is marked Ready and given a fresh adId. showAd plays the ad, onRewarded
 * records that the reward was earned, and on close the flow either completes at once or waits up
 * to one second on a timer for the reward before reporting the show as not completed. Each close
 * ends by requesting the next ad, and the Activity lifecycle calls are forwarded to the ad
 * instance.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.TimeUnit;

import net.renroria.OkeyPlus.util.TimerManagerUpdater;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;

public class AdmobAndroid implements RewardedVideoAdListener, IAdmob {

    /**
     * Every use checks this for null, so a missing instance turns loading, showing and lifecycle
     * calls into no-ops.
     */
    private RewardedVideoAd rewardedViewAd;

    /**
     * Set by onRewarded, read on close and by the timer task, and reset to false by completeFlow.
     */
    private boolean isWatched = false;

    /**
     * Only Ready lets canShowAd return true; it becomes Closed after each close until the next
     * load is reported.
     */
    private AdState adState = AdState.Initial;
    /**
     * Current time in milliseconds as text, renewed on every load report, so each loaded ad gets a
     * new id.
     */
    private String adId;

    private Activity activity;
    private AdmobListener admobListener;
    private TimerManager timerManager;
    private String ADMOB_TIMER_KEY = "admob";
    private final Logger logger;
    private AdRequest adRequest;
    private String admobId;

    public AdmobAndroid(Activity activity, AdRequest adRequest, String admobId, Logger logger, AdmobListener admobListener, TimerManager timerManager) {
        this.activity = activity;
        this.logger = logger;
        this.timerManager = timerManager;

        rewardedViewAd = MobileAds.getRewardedVideoAdInstance(activity);
        if (rewardedViewAd != null)
            rewardedViewAd.setRewardedVideoAdListener(this);
        this.adRequest = adRequest;
        this.admobId = admobId;
        this.admobListener = admobListener;
    }

    @Override
    public void onResume() {
        if (rewardedViewAd != null)
            rewardedViewAd.resume();
    }

    @Override
    public void onDestroy() {
        if (rewardedViewAd != null)
            rewardedViewAd.destroy();
    }

    @Override
    public void onPause() {
        if (rewardedViewAd != null)
            rewardedViewAd.pause();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAdLoaded();
            }
        });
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
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.d("Ads : onRewardedVideoAdClosed");
                adState = AdState.Closed;
                if (isWatched) {
                    completeFlow();
                } else {
                    // With no reward recorded yet, the outcome is decided by the one-second wait
                    // below rather than reported at once.
                    waitOnRewardedMethod();
                }
                // Starts loading the next ad right after every close, whatever the outcome.
                requestAd();
            }
        });
    }

    private void waitOnRewardedMethod() {
        logger.d("Ads : waitOnRewardedMethod");
        // One-second task under ADMOB_TIMER_KEY: update runs while it is pending and finishes the
        // flow if the reward arrives, and completed reports adShowNotCompleted once the second
        // passes. TimerManagerUpdater is started here and stopped in either branch.
        timerManager.schedule(1, TimeUnit.SECONDS, new SimpleTimerTask() {
            @Override
            public void update(float v) {
                logger.d("Ads : waiting for isWatched : " + isWatched);
                if (isWatched) {
                    TimerManagerUpdater.stop();
                    completeFlow();
                }
            }

            @Override
            public void completed() {
                logger.d("Ads : After a second isWatched : " + isWatched);
                admobListener.adShowNotCompleted();
                TimerManagerUpdater.stop();
            }
        }, ADMOB_TIMER_KEY);
        TimerManagerUpdater.start();
    }

    private void completeFlow() {
        // Only the timer cancel is posted through JNIHandler; the listener is called and isWatched
        // reset directly on the current thread, so the next show starts with isWatched false.
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                timerManager.cancel(ADMOB_TIMER_KEY);
            }
        });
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
    public void onRewardedVideoAdFailedToLoad(final int i) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.d("Ads : onRewardedVideoAdFailedToLoad : " + i);
                admobListener.adFailedToLoad(i);
            }
        });
    }

    @Override
    public void onRewardedVideoCompleted() {
        logger.d("Ads : onRewardedVideoCompleted");
    }


    @Override
    public void requestAd() {
        if (rewardedViewAd == null) return;
        // An ad that is still loaded is reported straight away through onAdLoaded on the calling
        // thread instead of loading another.
        if (rewardedViewAd.isLoaded()) {
            logger.d("Ads : requestAd and isLoaded");
            onAdLoaded();
        } else {
            logger.d("Ads : requestAd and loadAd");
            rewardedViewAd.loadAd(admobId, adRequest);
        }
    }

    private void onAdLoaded() {
        adState = AdState.Ready;
        adId = String.valueOf(System.currentTimeMillis());
        logger.d("Ads : onRewardedVideoAdLoaded adId : " + adId);
        admobListener.adLoaded();
    }

    @Override
    public void showAd() {
        if (rewardedViewAd != null) {
            logger.d("Ads : showAd and is load : %d" + rewardedViewAd.isLoaded());
            rewardedViewAd.show();
        }
    }

    @Override
    public boolean canShowAd() {
        return adState == AdState.Ready;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    enum AdState {
        Initial,
        Ready,
        Closed
    }

    public interface AdmobListener {
        void adLoaded();

        void adFailedToLoad(int errorStatus);

        void adShowCompleted();

        void adShowNotCompleted();
    }
}
