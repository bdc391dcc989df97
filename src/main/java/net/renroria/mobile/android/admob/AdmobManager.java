/*
 * Interface for the rewarded-ad flow: set a listener and user, request and show an ad, read the
 * reward, reset, and send widget analytics. AdmobAndroid passes AD_LOAD_FAIL_REASON_INIT_FAILED to
 * adLoadFailed.
 */
package net.renroria.mobile.android.admob;

import org.json.JSONObject;

public interface AdmobManager {
    int AD_LOAD_FAIL_REASON_NOT_ELIGIBLE = -6661;
    int AD_LOAD_FAIL_REASON_CAN_NOT_PARSE_JSON =-6662;
    int AD_LOAD_FAIL_REASON_HTTP_ERROR = -6663;
    int AD_LOAD_FAIL_REASON_INIT_FAILED = -6664;

    boolean isContains();

    void requestAd();

    void showAd();

    int getReward();

    void setListenerAndUserId(AdmobManagerListener listener, AdmobUser user, String facebookUserId);

    void setListenerAndUserId(AdmobManagerListener listener, AdmobUser user, String facebookUserId, String deviceId);

    void reset();

    void sendWidgetOnScreenAnalyticsEvent(int widgetType, long elapsedTimeInMillis, JSONObject properties);
}
