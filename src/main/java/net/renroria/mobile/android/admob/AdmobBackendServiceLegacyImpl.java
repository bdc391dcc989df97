/*
 * Backend client for rewarded ads that decides eligibility on the device and calls the server only
 * to verify a watched ad. The caller supplies the user data through setAdmobDataModel.
 * verifyAdFromBackend posts its token and timestamp. When the server reports the daily limit or no
 * remaining views, blockAdRequestForToday stores a per-user block flag and the current UTC
 * midnight in preferences. isEligibleForWatchVideo reads those preferences and lifts the block
 * once more than a day has passed since that midnight. requestAd only reports that check.
 */
package net.renroria.mobile.android.admob;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.crm.AdmobDataModel;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobBackendServiceLegacyImpl implements AdmobBackendService {

    HttpRequestInterface httpRequest;
    SessionLogger sessionLogger;
    Logger logger;
    PreferencesInterface preferences;

    private String ADMOB_DAY_OF_START_KEY = "ADMOB_DAY_OF_START_KEY";
    private String ADMOB_BLOCK_AD_REQUEST_KEY = "ADMOB_BLOCK_AD_REQUEST_KEY";
    /**
     * 24 × 60 × 60 × 1000, one day in milliseconds.
     */
    private long DAY_IN_MILLIS = 86400000L;

    private String DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED";

    private AdmobDataModel admobDataModel;

    @Inject
    public AdmobBackendServiceLegacyImpl(SessionLogger sessionLogger, Logger logger, HttpRequestInterface httpRequest,
                                         PreferencesInterface preferences) {
        this.httpRequest = httpRequest;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
        this.preferences = preferences;
    }

    @Override
    public void requestAd(Map<String, String> params, AdmobBackendServiceListener admobBackendServiceListener) {
        // No request is sent and params is not read. The listener gets an empty body either way.
        if(isEligibleForWatchVideo())
            admobBackendServiceListener.success("");
        else
            admobBackendServiceListener.fail("");
    }

    @Override
    public void verifyAdFromBackend(Map<String, String> params, final AdmobWatchListener admobWatchListener) {
        if(null == admobDataModel) {
            sessionLogger.append("You should initialize your admob user object.");
            logger.d("You should initialize your admob user object.");
            admobWatchListener.error();
            return;
        }
        // The caller's map is changed in place: hash and time are added, and url is removed so
        // that it becomes the target instead of a posted field.
        params.put("hash", admobDataModel.getToken());
        params.put("time", admobDataModel.getTimestamp());


        String url = params.remove("url");

        HttpPostRequest request = (HttpPostRequest) new HttpPostRequest.HttpPostRequestBuilder(url, params)
                .enableLogging().enableSessionLogging().build();

        httpRequest.post(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int statusCode, String responseBody) {
                try
                {
                    JSONObject admobLogResponse = new JSONObject(responseBody);
                    // STATUS and REMAINING_VIEWS default to 0 when missing. A reply without STATUS
                    // therefore counts as failure, and a success without REMAINING_VIEWS blocks
                    // further ads for the day.
                    if(JsonUtil.getInt(admobLogResponse,"STATUS", 0) == 1)
                    {

                        int remainingViews = JsonUtil.getInt(admobLogResponse,"REMAINING_VIEWS", 0);

                        logger.d("Admob php service success");
                        if(remainingViews == 0) {
                           // The block is written before watched(), so a listener that checks
                           // eligibility right away already sees it.
                           blockAdRequestForToday();
                        }
                        admobWatchListener.watched();
                    }
                    else {
                        String errorMessage = JsonUtil.getString(admobLogResponse,"ERROR", "");
                        logger.d("verification errorMessage : " + errorMessage);
                        if(DAILY_LIMIT_EXCEEDED.equals(errorMessage)) {
                            blockAdRequestForToday();
                            admobWatchListener.dailyLimitExceed();
                        } else {
                            admobWatchListener.error();
                        }
                    }
                }
                catch (JSONException e1) {
                    logger.d("JSONException errorMessage : " + e1.toString());
                    admobWatchListener.error();
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable exception) {
                logger.d("onHttpFailure errorMessage : " + exception.toString());
                admobWatchListener.error();
            }
        });

    }

    private void blockAdRequestForToday()
    {
        String userId = admobDataModel.getUid();
        // The keys carry the uid, so blocks for different users on one device stay apart.
        preferences.putLong(ADMOB_DAY_OF_START_KEY + userId, startOfDayInMillis());
        preferences.putBoolean(ADMOB_BLOCK_AD_REQUEST_KEY + userId, true);
    }

    private long startOfDayInMillis()
    {
        // Zeroing the time fields of the current UTC instant gives midnight UTC of today. A block
        // made at 15:00 UTC is stamped with 00:00 of that same date.
        Calendar calendarObject = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendarObject.set(Calendar.HOUR_OF_DAY, 0);
        calendarObject.set(Calendar.MINUTE, 0);
        calendarObject.set(Calendar.SECOND, 0);
        calendarObject.set(Calendar.MILLISECOND, 0);
        return calendarObject.getTimeInMillis();
    }

    public void setAdmobDataModel(AdmobDataModel admobDataModel) {
        this.admobDataModel = admobDataModel;
    }

    @Override
    public boolean isEligibleForWatchVideo() {
        // Without a model or uid there is no key to look up, so the user is treated as ineligible.
        if(admobDataModel == null || admobDataModel.getUid() == null)
            return false;

        String userId = admobDataModel.getUid();

        if(preferences.getBoolean(ADMOB_BLOCK_AD_REQUEST_KEY + userId, false)) {
            long adDayOfStart = preferences.getLong(ADMOB_DAY_OF_START_KEY + userId, 0);
            // The test is strictly greater than a day since the stamped midnight. For a stamp of
            // 00:00 UTC, ads stay blocked until just after 00:00 UTC the next day. At that point
            // both preferences are cleared and the user is eligible again.
            boolean day = (System.currentTimeMillis() - adDayOfStart > DAY_IN_MILLIS);
            if(day)
            {
                preferences.putLong(ADMOB_DAY_OF_START_KEY + userId, 0);
                preferences.putBoolean(ADMOB_BLOCK_AD_REQUEST_KEY + userId, false);
                return true;
            }
            else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getReward()
    {
        return admobDataModel.getReward();
    }
}
