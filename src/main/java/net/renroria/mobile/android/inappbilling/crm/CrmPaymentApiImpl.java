/*
 * Loads payment package data from a JSON-RPC service, falling back to a per-key GET service when
 * the primary call fails. fetchProducts posts a crm.payment.get request to the endpoint chosen by
 * testModeEnabled. Its callback hands the "result" object to handleCrmApiResponse, which builds a
 * CrmPaymentModel for the listener. A transport failure, unparsable body or model build error on
 * the primary path triggers callFallbackApi. Errors on the fallback path go to listener.onFailure,
 * so the fallback runs at most once per fetch.
 */
package net.renroria.mobile.android.inappbilling.crm;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

public class CrmPaymentApiImpl implements CrmPaymentApi {

    private static final String END_POINT = "https://crm-api.example/jsonrpc";
    private static final String END_POINT_TEST = "https://crm-staging.example/jsonrpc";
    private static final String FALLBACK_END_POINT = "https://crm-assets.example/payment/defaults/";

    private Logger logger;
    /**
     * Read when each POST request is created, so enableTestMode affects only later fetchProducts
     * calls; the fallback URL does not use it.
     */
    private boolean testModeEnabled = false;
    private HttpRequestInterface httpInterface;

    @Inject
    public CrmPaymentApiImpl(Logger logger, HttpRequestInterface httpInterface) {
        this.logger = logger;
        this.httpInterface = httpInterface;
    }

    @Override
    public void fetchProducts(String userId, String apiKey, final CrmPaymentApiListener listener) {
        logger.d("CrmPaymentApi.fetchProducts userId:" + userId + ", apiKey:" + apiKey);
        HttpPostRequest request = createHttpPostRequest(userId, apiKey);
        httpInterface.post(request, new net.renroria.mobile.android.net.HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String content) {
                // The HTTP status code is not checked: any body that parses and holds a "result"
                // object is used, whatever the code.
                try {
                    JSONObject root = new JSONObject(content);
                    JSONObject result = root.getJSONObject("result");
                    handleCrmApiResponse(result, listener, apiKey, true);
                } catch (Exception e) {
                    logger.w("CrmPaymentApi failed to parse response.");
                    callFallbackApi(apiKey, listener);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable exception) {
                logger.e("Crm fetch products faied. ", exception);
                callFallbackApi(apiKey, listener);
            }
        });
    }

    @Override
    public void enableTestMode(boolean enable) {
        testModeEnabled = enable;
        logger.d("CrmPaymentApi test mode : " + enable);
    }

    /**
     * openFallBackIfFailed is true on the primary path and false on the fallback path. A build
     * failure after the fallback therefore reports onFailure instead of starting another fallback
     * call.
     */
    private void handleCrmApiResponse(JSONObject result, CrmPaymentApiListener listener, String apiKey, boolean openFallBackIfFailed) {
        try {
            logger.d("CrmPaymentApi response received. " + result.toString());
            CrmPaymentModel model = CrmPaymentModel.build(result);
            // Exceptions thrown by the listener's onSuccess are caught by the same handler, so
            // they also lead to the fallback or to onFailure.
            listener.onSuccess(model);
        } catch (Exception ex) {
            logger.w("Failed to parse CrmPaymentApi response.", ex);
            if (openFallBackIfFailed) {
                callFallbackApi(apiKey, listener);
            } else {
                listener.onFailure(ex);
            }
        }
    }

    private HttpPostRequest createHttpPostRequest(String userId, String apiKey) {
        String url = testModeEnabled ? CrmPaymentApiImpl.END_POINT_TEST : CrmPaymentApiImpl.END_POINT;
        String postData = generatePostData(userId, apiKey);
        return new HttpPostRequest.HttpPostRequestBuilder(url)
                .content(postData)
                .mediaType("application/json")
                .build();
    }

    /**
     * The apiKey becomes the last path segment: key "abc" gives the fallback base address followed
     * directly by "abc".
     */
    private HttpGetRequest createFallbackHttpRequest(String apiKey) {
        String url = CrmPaymentApiImpl.FALLBACK_END_POINT + apiKey;
        return new HttpGetRequest.HttpGetRequestBuilder(url)
                .build();
    }

    /**
     * The fallback body is expected to be the model object itself, with no "result" wrapper, which
     * is why the root object is passed on directly.
     */
    void callFallbackApi(String apiKey, final CrmPaymentApiListener listener) {

        logger.d("CrmPaymentApi calling fallback service " + FALLBACK_END_POINT);
        HttpGetRequest request = createFallbackHttpRequest(apiKey);
        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String content) {
                try {
                    JSONObject root = new JSONObject(content);
                    handleCrmApiResponse(root, listener, apiKey, false);
                } catch (Exception e) {

                    logger.w("CrmPaymentApi failed to parse fallback response.");
                    listener.onFailure(e);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable exception) {
                logger.w("CrmPaymentApi fallback service call failed.");
                listener.onFailure(exception);
            }
        });

    }

    /**
     * Builds the JSON-RPC body by string formatting. apiKey is placed inside quotes but userId is
     * inserted bare, so userId must already be a JSON value such as a number. For example, userId
     * 7 and apiKey k give params {"api_key":"k", "uid":7}.
     */
    String generatePostData(String userId, String apiKey) {
        return String.format("{\"jsonrpc\":\"2.0\",\"method\":\"crm.payment.get\",\"params\":{\"api_key\":\"%s\", \"uid\":%s},\"id\":1}",
                apiKey, userId);
    }

}
