/*
 * Tracks whether each user id is a paying user. Values are cached in memory and persisted in
 * preferences under "IS_PAID_USER_" plus the uid. getStatus answers locally: memory first, then
 * preferences, defaulting to 3. checkStatus refreshes the value with an HTTP GET signed by an MD5
 * of uid plus key, then stores and reports the mapped result. Failed checks never downgrade a
 * stored paying status.
 */
package net.renroria.mobile.android.inappbilling.payerquery;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

// Status values: 1 = paying, 2 = non-paying, 3 = unknown.
public class PayerQueryServiceImpl implements PayerQueryService {
    /**
     * Holds only statuses 1 or 2 read from preferences, or whatever setStatus stored, including 3.
     */
    private final Map<String, Integer> statusMap = new HashMap<String, Integer>();
    private final HttpRequestInterface httpInterface;
    private final PreferencesInterface preferences;
    private final Logger log;

    /**
     * Never sent as is, only inside the hash; updateKey changes it for later requests.
     */
    private String key = "PAYER_QUERY_KEY_PLACEHOLDER";

    @Inject
    public PayerQueryServiceImpl(HttpRequestInterface httpInterface, PreferencesInterface preferences, Logger logger) {
        this.httpInterface = httpInterface;
        this.preferences = preferences;
        this.log = logger;
    }


    @Override
    public int getStatus(String uid) {
        // Example: a uid saved as 2 gets cached and returns 2. A uid with nothing saved returns 3
        // and stays uncached, so every call rereads preferences until a status is set.
        if (statusMap.containsKey(uid)) {
            int status = statusMap.get(uid);
            log.d("PayerQueryService status found in memory : " + status);
            return status;
        } else {
            int savedStatus = getSavedStatus(uid);
            if (savedStatus != 3) {
                statusMap.put(uid, savedStatus);
                return savedStatus;
            }
        }
        return 3;
    }

    @Override
    public void checkStatus(final String uid, String url, final PayerQueryServiceListener listener) {
        HttpGetRequest request = createHttpRequest(uid, url);
        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String response) {
                int status;
                // "1" maps to 1, "0" to 2, and any other body, such as "1\n", to 3. All three are
                // stored, so a 200 with an unexpected body overwrites even a saved 1.
                if (statusCode == 200) {
                    log.d("Payer query service returned " + response);
                    status = "1".equals(response)
                            ? setStatus(1, uid)
                            : "0".equals(response)
                            ? setStatus(2, uid)
                            : setStatus(3, uid);
                } else {
                    // The listener gets 3 even when a saved 1 is kept.
                    status = 3;
                    log.w("Unexpected status code received " + statusCode);
                    setStatusUnknownUnlessStatusPayer(uid);
                }

                if (listener != null) {
                    listener.onSuccess(status);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable e) {
                // The listener is told before the stored status changes.
                if (listener != null) {
                    listener.onError(e);
                }
                setStatusUnknownUnlessStatusPayer(uid);
            }
        });
    }

    @Override
    public void updateKey(String key) {
        this.key = key;
    }

    @Override
    public void updateStatus(int status, String uid) {
        setStatus(status, uid);
    }

    private HttpGetRequest createHttpRequest(String uid, String url) {
        // Appends the parameters unencoded, and with "?", so url must not already carry a query
        // string.
        String payerServiceUrl = url + "?uid=" + uid + "&hash=" + ProtocolUtil.md5(uid + this.key);
        return new HttpGetRequest.HttpGetRequestBuilder(payerServiceUrl).build();
    }

    /**
     * A saved 2 or nothing becomes 3, while a saved 1 is left as is.
     */
    private void setStatusUnknownUnlessStatusPayer(String uid) {
        if (getSavedStatus(uid) != 1) {
            setStatus(3, uid);
        }
    }

    private int getSavedStatus(String uid) {
        // -1 means nothing saved; any value other than 1 or 2 reads as 3.
        int savedStatus = preferences.getInt("IS_PAID_USER_" + uid, -1);
        log.d("PayerQueryService saved status is " + savedStatus);
        return savedStatus == 1 ? 1 : (savedStatus == 2 ?
                2 : 3);
    }

    /**
     * Returns status so the response mapping can assign it inline. No range check is made, so an
     * out-of-range value from updateStatus is kept in memory but later reads from preferences as
     * 3.
     */
    private int setStatus(int status, String uid) {
        statusMap.put(uid, status);
        preferences.putInt("IS_PAID_USER_" + uid, status);
        return status;
    }
}
