/*
 * Fixes the method to GET for requests built from a URL and an optional parameter map; the base
 * HttpRequest constructor copies every other setting.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Map;

public class HttpGetRequest extends HttpRequest {

    private HttpGetRequest(HttpRequestBuilder builder) {
        super(builder);

    }

    public static class HttpGetRequestBuilder extends HttpRequestBuilder {
        public HttpGetRequestBuilder(String url, Map<String, String> content) {
            super(Method.GET, url, content);
        }

        public HttpGetRequestBuilder(String url) {
            super(Method.GET, url);
        }

        /**
         * Overridden only to return the GET builder type, so the chain can still reach this
         * build(); addParameter and addHeader are not overridden, so chaining them returns the
         * base builder.
         */
        public HttpGetRequestBuilder enableLogging() {
            super.enableLogging();
            return this;
        }

        public HttpGetRequestBuilder enableSessionLogging() {
            super.enableSessionLogging();
            return this;
        }

        public HttpGetRequestBuilder enablePurchaseSessionLogging() {
            super.enablePurchaseSessionLogging();
            return this;
        }

        public HttpGetRequest build() {
            return new HttpGetRequest(this);
        }
    }

}
