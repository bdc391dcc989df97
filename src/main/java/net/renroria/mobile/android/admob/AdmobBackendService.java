/*
 * Contract for the backend side of rewarded ads. requestAd checks eligibility and reports through
 * AdmobBackendServiceListener, verifyAdFromBackend confirms a watched ad through
 * AdmobWatchListener, and getReward gives the reward amount.
 */
package net.renroria.mobile.android.admob;

import java.util.Map;

public interface AdmobBackendService {

    interface AdmobBackendServiceListener {
        void success(String responseBody);
        void fail(String responseBody);
    }

    interface AdmobWatchListener
    {
        void watched();
        void dailyLimitExceed();
        void error();
    }

    boolean isEligibleForWatchVideo();

    void requestAd(Map<String, String> params, AdmobBackendServiceListener admobBackendServiceListener);

    void verifyAdFromBackend(Map<String, String> params, AdmobWatchListener admobWatchListener);

    int getReward();
}
