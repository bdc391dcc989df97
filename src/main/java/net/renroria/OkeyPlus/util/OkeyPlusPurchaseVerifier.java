/*
 * Checks a completed store purchase with the game server and reports one of three outcomes to the
 * caller's listener. verify posts the user id from the purchase bundle, the signature, a retry
 * flag and the purchase JSON, and the reply's status then maps to success, failure or error.
 * Transport failures, non-200 replies and replies whose status is neither "1" nor "0" all end in
 * onError.
 */
package net.renroria.OkeyPlus.util;

import javax.inject.Inject;

import net.renroria.OkeyPlus.ConnectionManager;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

public class OkeyPlusPurchaseVerifier implements PurchaseVerifierInterface {

    /**
     * These values are compared with the server's "status" string, and the error value doubles as
     * the default when a reply cannot be parsed.
     */
    private static final String VERIFICATION_SUCCESS = "1";
    private static final String VERIFICATION_FAILED = "0";
    private static final String VERIFICATION_ERROR = "-1";

    private Logger logger;
    private HttpRequestInterface http;

    @Inject
    public OkeyPlusPurchaseVerifier(Logger logger, HttpRequestInterface http) {
        this.logger = logger;
        this.http = http;
    }

    private void addMarketSpecificParameters(HttpPostRequest.HttpPostRequestBuilder builder, PurchaseSuccessEvent event) {
        builder.addParameter("json", event.getJson());
    }

    @Override
    public void verify(PurchaseSuccessEvent event, VerificationListener listener) {
        // The user id comes from the purchase bundle under PB_USER_ID and is not looked up here.
        String userId = event.getPurchaseBundle().getBundleData("PB_USER_ID");
        // retry is sent as "1" for a retried purchase and "0" otherwise, and
        // addMarketSpecificParameters then adds the raw purchase JSON as "json".
        HttpPostRequest.HttpPostRequestBuilder builder = new HttpPostRequest.HttpPostRequestBuilder(ConnectionManager.verificationUrl())
                .addParameter("platform", "android")
                .addParameter("uid", userId)
                .addParameter("payment_key", event.getSignature())
                .addParameter("retry", event.getPurchaseBundle().isRetryPurchase() ? "1" : "0");

        addMarketSpecificParameters(builder, event);
        builder.enableLogging().enablePurchaseSessionLogging();

        final HttpPostRequest request = builder.build();
        logger.d(request.getUrl() + " parameters : " + request.getContent().toString());

        http.post(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest sentRequest, int statusCode, String response) {
                // Any status other than 200 is an error whatever the body says, and the body is
                // still passed on to the listener.
                if (statusCode != 200) {
                    listener.onError(new RuntimeException("Unexpected status code : " + statusCode), response);
                } else {
                    try {
                        // For example, {"status":"1"} calls onVerificationSuccess, {"status":"0"}
                        // calls onVerificationFailed, and {"status":"2"} or an unreadable body
                        // falls to the last branch with a bare RuntimeException.
                        VerificationResponse verificationResponse = VerificationResponse.create(response);
                        if (verificationResponse.isSuccess()) {
                            listener.onVerificationSuccess(response);
                        } else if (verificationResponse.isFailure()) {
                            listener.onVerificationFailed(response);
                        } else {
                            listener.onError(new RuntimeException(), response);
                        }
                    } catch (Exception e) {
                        logger.e("Verification error : ", e);
                        listener.onError(e, response);
                    }
                }
            }

            @Override
            public void onHttpFailure(HttpRequest sentRequest, Throwable error) {
                logger.e("Http request failed for verification.", error);
                // A transport failure has no body, so listeners get an empty string instead of
                // null.
                listener.onError(error, "");
            }
        });

    }

    private static class VerificationResponse {
        public String status;
        public String message;

        private VerificationResponse() {
            status = VERIFICATION_ERROR;
        }

        public boolean isSuccess() {
            return VERIFICATION_SUCCESS.equals(status);
        }

        public boolean isFailure() {
            return VERIFICATION_FAILED.equals(status);
        }

        /**
         * Parse errors, including a missing status key, are swallowed and leave status at the
         * error value. A bad body therefore ends in the else branch of onHttpResponse rather than
         * in its catch.
         */
        public static VerificationResponse create(String response) {
            VerificationResponse verificationResponse = new VerificationResponse();

            try {
                JSONObject jsonObject = new JSONObject(response);
                verificationResponse.status = jsonObject.getString("status");
                if (jsonObject.has("message")) {
                    verificationResponse.message = jsonObject.getString("message");
                }
            } catch (Exception e) {
                // Nothing to do here.
            }

            return verificationResponse;
        }
    }
}
