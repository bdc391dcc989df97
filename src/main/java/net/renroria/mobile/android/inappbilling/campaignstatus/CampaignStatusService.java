/*
 * Fetches a campaign's status with an HTTP GET and reports it to a listener, caching the last
 * successful parse. queryCampaignStatus first answers from the cached CampaignStatus when that
 * status says the campaign is available. Otherwise it builds a URL with generateUrl and sends the
 * request. On a 200 response it parses, logs, caches and forwards the result. Any other status
 * code and any transport failure go to onError and leave the cache unchanged.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

public class CampaignStatusService implements CampaignStatusInterface {

    private final Logger logger;
    private final HttpRequestInterface httpRequestInterface;
    /**
     * Null until the first 200 response. It is stored even when not available, but only an
     * available status skips later requests, and it is reused whatever campaignType, statusUrl or
     * uid a later call passes.
     */
    private CampaignStatus campaignStatus;

    @Inject
    public CampaignStatusService(Logger logger, HttpRequestInterface httpRequestInterface) {
        this.logger = logger;
        this.httpRequestInterface = httpRequestInterface;
    }

    @Override
    public void queryCampaignStatus(CampaignType campaignType, final String statusUrl, final String uid, final CampaignStatusListener campaignStatusListener) {
        if (campaignStatus != null && campaignStatus.isAvailable()) {
            campaignStatusListener.onSuccess(campaignStatus);
            return;
        }

        String url = generateUrl(campaignType, statusUrl, uid);

        HttpGetRequest httpGetRequest = new HttpGetRequest.HttpGetRequestBuilder(url)
                .enableLogging()
                .enableSessionLogging()
                .build();

        httpRequestInterface.get(httpGetRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int httpResponseStatusCode, String httpResponseContent) {
                if (httpResponseStatusCode == 200) {
                    // create never throws, so an unparsable body still reaches onSuccess as a
                    // default status with isAvailable false, and the next query will go to the
                    // network again.
                    CampaignStatus campaingStatus = CampaignStatus.create(httpResponseContent);
                    logger.d(campaingStatus.toString());
                    campaignStatus = campaingStatus;
                    campaignStatusListener.onSuccess(campaignStatus);
                } else {
                    campaignStatusListener.onError(new RuntimeException("Unexpected status code : " + httpResponseStatusCode));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable throwable) {
                campaignStatusListener.onError(throwable);
            }
        });

    }

    /**
     * Appends the query parameters as given. For example, url "s", uid "42" and a type whose
     * toString is "X" give "s?uid=42&campaign=X".
     */
    private String generateUrl(CampaignType campaignType, String url, String uid) {
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append("?uid=").append(uid).append("&campaign=").append(campaignType.toString());
        return urlBuilder.toString();
    }
}
