/*
 * Wraps the login and device-id replacement HTTP calls and turns each outcome into a response
 * object delivered to a listener. Both calls are asynchronous: the request is built, sent through
 * the injected HTTP interface, and the callback maps one of three outcomes to a response. These
 * are a 200 body parsed as JSON, any other status code, or a client-side exception. The device-id
 * call shares state with later calls through a stored preference flag: once a replacement
 * succeeds, every later call returns success without using the network. buildUrl is a separate
 * helper for composing a query-string URL with an encoded access token.
 */
package net.renroria.mobile.android.phplogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.phplogin.response.LoginServiceResponse;
import net.renroria.mobile.android.phplogin.response.NewDeviceIdResponse;

public class LoginServiceHelper {
    /**
     * Preference key whose stored boolean records that the device-id replacement has already
     * succeeded on this install.
     */
    private static final String NEW_DEVICE_ID_REPLACED_KEY = "NEW_DEVICE_ID_REPLACED_KEY";

    private Logger logger;
    private HttpRequestInterface httpInterface;
    private PreferencesInterface preferences;

    @Inject
    public LoginServiceHelper(Logger logger, HttpRequestInterface httpInterface,
                              PreferencesInterface preferences) {
        this.logger = logger;
        this.httpInterface = httpInterface;
        this.preferences = preferences;
    }

    private void warn(String warningMsg, Throwable e) {
        this.logger.w(warningMsg, e);
    }

    public void callLoginService(String apiEndPoint, final LoginListener loginListener) {
        final HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(apiEndPoint).build();

        logger.d("Calling login service url " + request.getUrl());
        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {

            @Override
            public void onHttpResponse(HttpRequest request, int httpStatusCode, String responseBody) {
                // Only exactly 200 is parsed; any other status, including other 2xx codes, becomes
                // an HTTP failure response whose errorCode is that status.
                if (httpStatusCode == 200) {
                    logger.d("Http login service returned : " + responseBody);
                    LoginServiceResponse loginResponse = LoginServiceResponse.build(responseBody);
                    loginListener.onLoginServiceResponse(loginResponse);
                } else {
                    logger.d("Login service returned http status code : " + httpStatusCode);
                    loginListener.onLoginServiceResponse(LoginServiceResponse.buildHttpFailureLoginResponse(httpStatusCode));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable t) {
                warn("Exception caught while calling login service", t);
                // Network or client exceptions become a response with errorCode -99 and the
                // exception message as description.
                loginListener.onLoginServiceResponse(LoginServiceResponse.buildClientErrorResponse(t));
            }
        });
    }

    public void callNewDeviceIdService(String apiEndPoint, String oldDeviceId, String newDeviceId, String userId, final NewDeviceIdListener guestLoginListener) {
        // Short-circuit: once the flag is stored, the service is not called again and the listener
        // gets a synthetic success.
        if (isDeviceIdReplaced()) {
            // The listener may be null for this call; every callback path checks it before use.
            if (guestLoginListener != null) {
                logger.d("Device Id already replaced, returning success!!! ");
                guestLoginListener.onNewDeviceIdResponse(NewDeviceIdResponse.buildSuccessResult());
            }
        } else {
            HttpPostRequest request = prepareRequest(apiEndPoint, oldDeviceId, newDeviceId, userId);

            logger.d("Calling new device Id service url " + request.getUrl());

            httpInterface.post(request, new HttpRequestInterface.HttpRequestListener() {
                @Override
                public void onHttpResponse(HttpRequest request, int httpStatusCode, String responseBody) {
                    if (httpStatusCode == 200) {
                        logger.d("Http new device Id service returned : " + responseBody);
                        NewDeviceIdResponse newDeviceIdResponse = NewDeviceIdResponse.build(responseBody);
                        // The flag is stored only on a parsed success, so HTTP errors, parse
                        // errors and a false or missing success field leave it unset and the next
                        // call retries. Nothing in this class clears it.
                        if (newDeviceIdResponse.isSuccess()) {
                            preferences.putBoolean(NEW_DEVICE_ID_REPLACED_KEY, true);
                        }
                        if (guestLoginListener != null) {
                            guestLoginListener.onNewDeviceIdResponse(newDeviceIdResponse);
                        }
                    } else {
                        logger.d("New device Id service returned http status code : " + httpStatusCode);
                        if (guestLoginListener != null) {
                            guestLoginListener.onNewDeviceIdResponse(NewDeviceIdResponse.buildHttpFailureResponse(httpStatusCode));
                        }
                    }
                }

                @Override
                public void onHttpFailure(HttpRequest request, Throwable t) {
                    warn("Exception caught while calling new device Id service", t);
                    if (guestLoginListener != null) {
                        guestLoginListener.onNewDeviceIdResponse(NewDeviceIdResponse.buildClientErrorResponse(t));
                    }
                }
            });
        }
    }

    public boolean isDeviceIdReplaced() {
        return preferences.getBoolean(NEW_DEVICE_ID_REPLACED_KEY, false);
    }


    /**
     * Builds the form POST with the old id, new id and user id under the parameter names the
     * service reads.
     */
    private HttpPostRequest prepareRequest(String apiEndPoint, String oldDeviceId, String newDeviceId, String userId) {
        return new HttpPostRequest.HttpPostRequestBuilder(apiEndPoint)
                .addParameter("old_deviceid", oldDeviceId)
                .addParameter("new_deviceid", newDeviceId)
                .addParameter("userId", userId).build();
    }

    /**
     * Only the access token is URL-encoded; the endpoint and uid are appended as given. Example:
     * endpoint "/login", uid "42", token "a b+c" gives "/login?uid=42&access_token=a+b%2Bc".
     */
    public String buildUrl(String apiEndPoint, String uid, String accessToken) {
        StringBuilder url = new StringBuilder(apiEndPoint);
        url.append("?");
        url.append("uid=").append(uid);
        url.append("&access_token=").append(encode(accessToken));
        return url.toString();
    }

    private String encode(String str) {
        try {
            // If encoding throws, the error is logged and the raw string is returned, so the URL
            // is still built but unencoded.
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.e("Failed to url encode " + str);
            return str;
        }
    }

    /**
     * Receives the login outcome; callLoginService calls it on every path without a null check.
     */
    public interface LoginListener {
        public void onLoginServiceResponse(LoginServiceResponse loginResponse);
    }

    /**
     * Receives the device-id replacement outcome, including the synthetic success when the flag is
     * already set.
     */
    public interface NewDeviceIdListener {
        public void onNewDeviceIdResponse(NewDeviceIdResponse guestLoginResponse);
    }
}
