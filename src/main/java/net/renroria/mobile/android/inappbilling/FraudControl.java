/*
 * Asks a remote service whether a user may buy items and reports the answer through
 * FraudControlListener. checkForFraud signs the user id and current time with a key, sends them as
 * a GET request through HttpRequestInterface, and maps the response body or a transport failure
 * onto one of three listener callbacks. updateKey replaces the key, and every later check signs
 * with the new one.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class FraudControl implements FraudControlInterface{

    public static final String FRAUD_CONTROL_FAILURE = "-1";
    private Logger logger;
    private HttpRequestInterface httpRequestImpl;
    private String key = "<FRAUD_CONTROL_KEY>";

    @Inject
    public FraudControl(Logger logger, HttpRequestInterface httpRequestInterface) {
        this.logger = logger;
        this.httpRequestImpl = httpRequestInterface;
    }

    @Override
    public void checkForFraud(String baseUrl, final String userId, final FraudControlListener fraudControlListener) {
        // The same millisecond value goes into both the hash and the time parameter so the two
        // agree. The pieces are joined without separators, so user 42 at time 1700000000000 hashes
        // the string 421700000000000 followed by the key.
        long time = System.currentTimeMillis();
        // The request is signed with md5(userId + time + key)
        StringBuilder sb = new StringBuilder();
        sb.append(userId).append(time).append(key);
        String hash = ProtocolUtil.md5(sb.toString());

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("uid", userId);
        valueMap.put("time", String.valueOf(time));
        valueMap.put("hash", hash);
        HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(baseUrl, valueMap).build();
        logger.d("Sending fraud control request : "+ request.getUrl() + "?" + request.getContent());
        httpRequestImpl.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int statusCode, String responseContent) {
                logger.d("Fraud control service returned '" + responseContent + "' for user " + userId);
                // Only a body exactly equal to SUCCESS allows purchase. Any other body, including
                // null or empty, is treated as forbidden, and the status code is not checked.
                if (SUCCESS.equals(responseContent)) {
                    logger.d("User " + userId + " can purchase items.");
                    fraudControlListener.onPurchaseAllowed();
                } else {
                    logger.w("User " + userId + " is not allowed to purchase items.");
                    fraudControlListener.onPurchaseForbidden();
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                // A transport failure reports onFailure, not onPurchaseForbidden.
                fraudControlListener.onFailure();
                logger.e("Fraud check failed.", error);
            }
        });
    }

    @Override
    public void updateKey(String key) {
        this.key = key;
    }
}
