/*
 * Do-nothing AdmobManager: every setter and action ignores its arguments, getReward returns 0, and
 * isContains always returns true.
 */
package net.renroria.mobile.android.admob;

import javax.inject.Inject;

import org.json.JSONObject;

public class AdmobManagerDesktop implements AdmobManager {

    @Inject
    public AdmobManagerDesktop() {
    }

    @Override
    public void setListenerAndUserId(AdmobManagerListener admobManagerListener, AdmobUser user, String admobQueryServiceUrl, String admobVerifyServiceUrl) {

    }

    @Override
    public void setListenerAndUserId(AdmobManagerListener admobManagerListener, AdmobUser user, String admobVerifyServiceUrl) {

    }

    @Override
    public void requestAd() {

    }

    @Override
    public void showAd() {

    }

    @Override
    public void reset() {

    }

    @Override
    public int getReward() {
        return 0;
    }

    @Override
    public void sendWidgetOnScreenAnalyticsEvent(int adProviderType, long widgetViewCount, JSONObject jsonObject) {

    }

    @Override
    public boolean isContains() {
        // Always reports an ad as ready, so callers that check isContains go on to call showAd,
        // which does nothing.
        return true;
    }
}
