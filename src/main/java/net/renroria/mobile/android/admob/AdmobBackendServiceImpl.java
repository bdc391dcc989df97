/*
 * Backend client for rewarded ads that keeps the latest server answer in admobDataModel. requestAd
 * GETs eligibility data for a user and device and parses it into the model. It reports success
 * only while remaining views are above zero. verifyAdFromBackend then POSTs the model's token and
 * timestamp to confirm a watched ad, and maps the reply to watched, daily-limit or error. The
 * model is created only from a parsed requestAd reply, so that call must complete before
 * verifyAdFromBackend, isEligibleForWatchVideo or getReward.
 */
package net.renroria.mobile.android.admob;

import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.crm.AdmobDataModel;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobBackendServiceImpl implements AdmobBackendService {

    HttpRequestInterface httpRequestInterface;
    SessionLogger sessionLogger;
    Logger logger;

    /**
     * An id equal to this value means the verify url gets no id segment.
     */
    public static final String NO_ID_VALUE = "0";
    private final String DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED";

    private AdmobDataModel admobDataModel;

    @Inject
    public AdmobBackendServiceImpl(SessionLogger sessionLogger, Logger logger,
                                   HttpRequestInterface httpRequestInterface) {
        this.httpRequestInterface = httpRequestInterface;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
    }

    @Override
    public void requestAd(Map<String, String> requestParams, final AdmobBackendServiceListener admobBackendServiceListener) {
        // Removing url keeps it out of the query. Only uid and device_type are sent, and any other
        // map entries are ignored.
        String url = requestParams.remove("url");

        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(url)
                .addParameter("uid", requestParams.get("uid"))
                .addParameter("device_type", requestParams.get("device_type"))
                .enableLogging().enableSessionLogging().build();

        httpRequestInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int statusCode, String responseBody) {
                try {
                    // The status code is not consulted; the body alone decides. If parsing throws,
                    // the assignment is skipped, the previous model stays, and the listener gets
                    // the exception text.
                    admobDataModel = new AdmobDataModel(new JSONObject(responseBody));

                    if (isEligibleForWatchVideo())
                        admobBackendServiceListener.success(responseBody);
                    else
                        admobBackendServiceListener.fail("User is not eligible for watch ad video.");
                } catch (JSONException e) {
                    admobBackendServiceListener.fail(e.toString());
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable exception) {
                admobBackendServiceListener.fail(exception.toString());
            }
        });
    }

    @Override
    public void verifyAdFromBackend(Map<String, String> requestParams, final AdmobWatchListener admobWatchListener) {
        // The url is taken out first so it is not posted as a field. The caller's map is changed
        // in place and then carries token and created_at beside its other entries.
        final String url = getVerifyUrl(requestParams);
        requestParams.put("token", admobDataModel.getToken());
        requestParams.put("created_at", admobDataModel.getTimestamp());

        HttpPostRequest request = (HttpPostRequest) new HttpPostRequest.HttpPostRequestBuilder(url, requestParams)
                .enableLogging().enableSessionLogging().build();

        httpRequestInterface.post(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int statusCode, String responseBody) {
                try {
                    JSONObject admobLogResponse = new JSONObject(responseBody);

                    // STATUS is compared as the string "1". A missing STATUS, or a missing ERROR
                    // on failure, throws JSONException and ends in error().
                    if (admobLogResponse.getString("STATUS").equals("1")) {
                        logger.d("Admob php service success");
                        admobWatchListener.watched();
                    }
                    else {
                        logger.d("Admob php service fail, reason : " + admobLogResponse.getString("ERROR"));
                        sessionLogger.append("Admob php service fail, reason : " + admobLogResponse.getString("ERROR"));
                        if(admobLogResponse.getString("ERROR").equals(DAILY_LIMIT_EXCEEDED)) {
                            admobWatchListener.dailyLimitExceed();
                        } else {
                            admobWatchListener.error();
                        }
                    }
                } catch (JSONException e) {
                    logger.d("Admob php service fail, reason : " + e.toString());
                    sessionLogger.append("Admob php service fail, reason : " + e.toString());
                    admobWatchListener.error();
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable exception) {
                logger.d("Admob php service fail, reason : " + exception.toString());
                sessionLogger.append("Admob php service fail, reason : " + exception.toString());
                admobWatchListener.error();
            }
        });
    }

    // When the backend returned an id, it is appended to the verify url.
    private String getVerifyUrl(Map<String, String> params) {
        // For example, a url of base with id 17 gives base/17, while id "0" leaves base unchanged.
        if(admobDataModel.getId().equals(NO_ID_VALUE)) {
            return params.remove("url");
        } else {
            return params.remove("url") + "/" + admobDataModel.getId();
        }
    }

    @Override
    public boolean isEligibleForWatchVideo() {
        // Zero or negative remaining views make the user ineligible, which turns a parsed
        // requestAd reply into fail.
        return admobDataModel.getRemainingView() > 0;
    }

    @Override
    public int getReward()
    {
        return admobDataModel.getReward();
    }
}
