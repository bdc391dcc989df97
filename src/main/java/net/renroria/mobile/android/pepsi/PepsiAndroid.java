/*
 * Opens a campaign web page in PepsiActivity and checks whether the campaign is online, keeping
 * the answer. openPepsiActivity appends the user id, the current time in milliseconds and an MD5
 * hash of those two values plus HASH_KEY to the URL, then starts the activity for a result;
 * initialize must supply the Activity first. checkPepsi answers from the cached state once a check
 * has succeeded and otherwise asks the check URL over HTTP.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class PepsiAndroid implements net.renroria.mobile.android.pepsi.PepsiInterface {
    public static final String APPLICATION_URL_KEY = "pepsi_app_url";
    /**
     * The request code passed to startActivityForResult, which the host activity's result handler
     * receives when PepsiActivity finishes.
     */
    public static final int PEPSI_ACTIVITY_REQUEST_CODE = 42;
    private static final String PEPSI_CHECK_SUCCESS_VALUE = "1";
    private static final String HASH_KEY = "YOUR_HASH_KEY";
    private final HttpRequestInterface httpInterface;
    private final Logger log;
    private Activity activity;
    /**
     * The cached result of checkPepsi; because it is public and mutable, outside code can set it
     * back to NOT_ASKED to force a new check.
     */
    public PepsiCampaignState pepsiCampaignState = PepsiCampaignState.NOT_ASKED;

    @Inject
    public PepsiAndroid(Logger logger, HttpRequestInterface httpInterface){
        this.httpInterface = httpInterface;
        this.log = logger;
    }

    @Override
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openPepsiActivity(String url, String userId) {
        Intent intent = new Intent(activity, PepsiActivity.class);
        String timestamp = Long.toString(System.currentTimeMillis());

        String hash = ProtocolUtil.md5(Utils.concatenateStrings(userId, timestamp, HASH_KEY));
        url = Utils.concatenateStrings(url, "?uid=", userId, "&timestamp=", timestamp, "&hash=", hash);

        intent.putExtra(APPLICATION_URL_KEY, url);
        activity.startActivityForResult(intent, PEPSI_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void checkPepsi(String checkCampaignUrl, final OnCheckPepsiCallback callback) {
        // Only ONLINE and OFFLINE answer at once; NOT_ASKED falls through to the HTTP request.
        switch (pepsiCampaignState) {
            case ONLINE:
                callback.onResult(true);
                return;
            case OFFLINE:
                callback.onResult(false);
                return;
        }

        final HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(checkCampaignUrl).enableLogging().build();

        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {

            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                // The body must be exactly "1" to count as online, whatever the status code; for
                // example, "1\n" is cached as OFFLINE.
                boolean onlineResult = PEPSI_CHECK_SUCCESS_VALUE.equals(result);
                log.d("Pepsi campaign is ONLINE: " + onlineResult);

                pepsiCampaignState = onlineResult ? PepsiCampaignState.ONLINE : PepsiCampaignState.OFFLINE;
                callback.onResult(onlineResult);
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable e) {
                log.e("Failed to check pepsi campaign!", e);
                // A failed request reports false but leaves the state at NOT_ASKED, so the next
                // call tries again.
                callback.onResult(false);
            }
        });
    }

    public enum PepsiCampaignState {
        NOT_ASKED, OFFLINE, ONLINE
    }
}
