/*
 * Runs the guest and Facebook login requests against ConnectionManager.loginUrl and passes the
 * outcome to native code through JNILib. Each flow builds its POST on the UI thread, adding its
 * login-type fields to the shared parameters from prepareHttpLoginRequestCommonPart. On a 200
 * response with "status" true, it installs the web token header and then posts the remaining work
 * through JNIHandler. That work sets tracking ids, stores the GDPR model in gdprModel, starts CCPA
 * handling, and reports either success or a GDPR block. Each failure path reports through its
 * flow's own JNILib failure callback.
 */
package net.renroria.OkeyPlus;

import net.renroria.OkeyPlus.model.GDPRModel;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.util.JsonUtil;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OkeyPlusAuthorization {
    /**
     * Replaced by each successful login response, and null before the first one.
     */
    public static GDPRModel gdprModel;

    public static void startGuestHttpLogin(final String hash) {
        final OkeyPlusActivity okeyPlusActivity = OkeyPlusActivity.getInstance();
        okeyPlusActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String deviceId = okeyPlusActivity.getDeviceId_2();
                // The stored guest uid defaults to 0, which is sent as the string "0".
                final String uid = "" + OkeyPlusActivity.GetLongParam("g_uid", 0L);

                HttpPostRequest request = prepareHttpLoginRequestCommonPart(deviceId, hash)
                        .addParameter("device_id", deviceId)
                        .addParameter("uid", uid)
                        .addParameter("login_type", "guest")
                        .build();

                okeyPlusActivity.http.post(request, new HttpRequestInterface.HttpRequestListener() {
                    @Override
                    public void onHttpResponse(HttpRequest request, int statusCode, final String responseString) {
                        okeyPlusActivity.log.d("auth http response : " + statusCode);

                        // Any non-200 status counts as a failed login, without reading the body.
                        if (statusCode != 200) {
                            onGuestHttpLoginFailed();
                            return;
                        }

                        try {
                            final JSONObject httpLoginResponse  = new JSONObject(responseString);
                            // A missing or false "status" also fails the login.
                            if (JsonUtil.getBoolean(httpLoginResponse, "status", false)) {
                                // The token header is added here, before the posted runnable, so
                                // requests made after this response carry it.
                                addMandatoryHeadersForHttpCalls(httpLoginResponse);

                                // The block below runs later through JNIHandler, so its exceptions
                                // are not caught by the surrounding try.
                                JNIHandler.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        okeyPlusActivity.log.d("guestHttpLoginSuccess");

                                        setMeldelixId(httpLoginResponse, IZtrackEvent.SocialNetworkType.Guest);
                                        gdprModel = GDPRModel.buildFromJson(httpLoginResponse);
                                        GDPRManager.authenticated(gdprModel.gdprData);
                                        CCPAManager.startProcess(gdprModel, uid);
                                        FacebookAPI.getInstance().setClientAccessToken(JsonUtil.getString(httpLoginResponse, "client_access_token", ""));

                                        // A blocked player gets the block callback and a
                                        // suspension or deletion popup instead of the success
                                        // callback. The raw response string reaches native code
                                        // only on success.
                                        if (gdprModel.isPlayerBlocked()) {
                                            onGdprBlocked();
                                            showRequiredGDPRPopup(gdprModel);
                                        } else {
                                            JNILib.guestHttpLoginSuccess(responseString, gdprModel.enabled);
                                        }
                                    }
                                });
                            } else {
                               onGuestHttpLoginFailed();
                            }
                        } catch (Exception e) {
                            // The guest flow catches every Exception here, while the Facebook flow
                            // catches only JSONException.
                            onGuestHttpLoginFailed();
                        }
                    }

                    @Override
                    public void onHttpFailure(HttpRequest request, Throwable error) {
                        okeyPlusActivity.log.e("guest failed! Reason : ", error.getCause());
                        onGuestHttpLoginFailed();
                    }
                });
            }
        });
    }

    public static void startFacebookHttpLogin(final String hash) {
        final OkeyPlusActivity okeyPlusActivity = OkeyPlusActivity.getInstance();
        okeyPlusActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String deviceId = okeyPlusActivity.getDeviceId_2();
                // The Facebook flow differs from the guest flow in its stored uid key, its access
                // token parameter and its login type.
                final String uid = "" + OkeyPlusActivity.GetLongParam("f_uid", 0L); //facebook uid

                HttpPostRequest request = prepareHttpLoginRequestCommonPart(deviceId, hash)
                        .addParameter("device_id", deviceId)
                        .addParameter("uid", uid)
                        .addParameter("access_token", FacebookAPI.getInstance().getAccessToken())
                        .addParameter("login_type", "facebook")
                        .build();

                okeyPlusActivity.http.post(request, new HttpRequestInterface.HttpRequestListener() {
                    @Override
                    public void onHttpResponse(HttpRequest request, int statusCode, final String responseString) {
                        okeyPlusActivity.log.d("auth http response : " + statusCode);

                        if (statusCode != 200) {
                            onFacebookHttpLoginFailed();
                            return;
                        }

                        try {
                            final JSONObject httpLoginResponse  = new JSONObject(responseString);
                            if (JsonUtil.getBoolean(httpLoginResponse, "status", false)) {
                                addMandatoryHeadersForHttpCalls(httpLoginResponse);

                                JNIHandler.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        okeyPlusActivity.log.d("facebookHttpLoginSuccess");
                                        setMeldelixId(httpLoginResponse, IZtrackEvent.SocialNetworkType.Facebook);
                                        gdprModel = GDPRModel.buildFromJson(httpLoginResponse);
                                        GDPRManager.authenticated(gdprModel.gdprData);
                                        CCPAManager.startProcess(gdprModel, uid);
                                        FacebookAPI.getInstance().setClientAccessToken(JsonUtil.getString(httpLoginResponse, "client_access_token", ""));

                                        if (gdprModel.isPlayerBlocked()) {
                                            onGdprBlocked();
                                            showRequiredGDPRPopup(gdprModel);
                                            // After a GDPR block, the Facebook session is also
                                            // logged out, a step the guest flow does not have.
                                            FacebookAPI.getInstance().logoutForGDPR();
                                        } else {
                                            JNILib.facebookHttpLoginSuccess(responseString, gdprModel.enabled);
                                        }
                                    }
                                });
                            } else {
                                onFacebookHttpLoginFailed();
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught, so other exceptions propagate out of
                            // onHttpResponse.
                            onFacebookHttpLoginFailed();
                        }
                    }

                    @Override
                    public void onHttpFailure(HttpRequest request, Throwable error) {
                        okeyPlusActivity.log.e("facebook http login failed!", error);
                        onFacebookHttpLoginFailed();
                    }
                });
            }
        });

    }

    private static void showRequiredGDPRPopup(GDPRModel gdprModel) {
        // Suspension is checked first, so a player who is both suspended and marked for deletion
        // sees only the suspension popup. If neither state applies, nothing is shown.
        if (gdprModel.isPlayerSuspended()) {
            GDPRManager.suspended();
        } else if (gdprModel.isPlayerToBeDeleted()) {
            GDPRManager.toBeDeleted();
        }
    }

    private static void setMeldelixId(JSONObject httpLoginResponse, IZtrackEvent.SocialNetworkType type) {
        try {
            // Without a "meldelix" object nothing is set, while a missing zid still goes ahead
            // with id 0.
            if (httpLoginResponse.has("meldelix")) {
                JSONObject meldelixJson = httpLoginResponse.getJSONObject("meldelix");
                long meldelixId = JsonUtil.getLong(meldelixJson, "zid", 0L);
                OkeyPlusActivity.getInstance().getCrashlytics().setUserIdentifier(meldelixId + "");
                OkeyPlusActivity.getInstance().setMeldelixId(String.valueOf(meldelixId));
                ZTrackAuthModel authModel = new ZTrackAuthModel();
                authModel.meldelixId = String.valueOf(meldelixId);
                authModel.appId = JsonUtil.getString(meldelixJson, "app_id", "");
                authModel.appToken = JsonUtil.getString(meldelixJson, "ztoken", "");
                // The user id comes from the top-level "uid" of the response, not from the
                // meldelix object.
                authModel.userId = String.valueOf(JsonUtil.getLong(httpLoginResponse, "uid", 0L));
                authModel.type = type;
                OkeyPlusActivity.getInstance().zTrack.userAuthenticated(authModel);
            }
        } catch (Exception e) {
            // Any failure here is only logged, so the caller goes on to the GDPR steps.
            OkeyPlusActivity.getInstance().log.d("Meldelix id can not found!");
        }
    }

    private static void onGuestHttpLoginFailed() {
        // Failure callbacks go through JNIHandler like the success path, so native code receives
        // every login result the same way.
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.guestHttpLoginFailed();
            }
        });
    }

    private static void onFacebookHttpLoginFailed() {
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.facebookHttpLoginFailed();
            }
        });
    }

    private static void onGdprBlocked() {
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.gdprBlocked();
            }
        });
    }

    /**
     * Returns the builder unfinished so each flow can append its own parameters before calling
     * build().
     */
    private static HttpPostRequest.HttpPostRequestBuilder prepareHttpLoginRequestCommonPart(final String deviceId, final String hash) {
        OkeyPlusActivity okeyPlusActivity = OkeyPlusActivity.getInstance();
        String onesignalPlayerId = okeyPlusActivity.oneSignalHelper.getPlayerId();

        return new HttpPostRequest.HttpPostRequestBuilder(ConnectionManager.loginUrl())
                .addParameter("device_type", "android")
                .addParameter("device_token", JNIView.getGcmRegistrationId())
                .addParameter("version", "" + okeyPlusActivity.buildInterface.getAppVersionCode())
                .addParameter("hash", ProtocolUtil.md5(deviceId + hash))
                .addParameter("onesignal_player_id", onesignalPlayerId)
                .addParameter(Constants.CAMPAIGN_ID_KEY, okeyPlusActivity.oneSignalHelper.getCampaignId());
    }

    private static void addMandatoryHeadersForHttpCalls(JSONObject httpLoginResponse) {
        String token = JsonUtil.getString(httpLoginResponse, "web_token", "");
        // An empty or missing web_token adds no header.
        if (!token.isEmpty()) {
            OkeyPlusActivity.getInstance().http.addMandatoryHeader("token", token);
        }
    }
}
