/*
 * Describes a POST request that can carry a raw body string and a media type alongside the base
 * parameter and header maps. The builder collects both, then build() passes it to the private
 * constructor. That constructor lets the base constructor copy the shared settings before it takes
 * the body and media type.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Map;

public class HttpPostRequest extends HttpRequest {

    public static final String JSON_MEDIA = "application/json";
    private static final String DEFAULT_MEDIA_TYPE = "application/x-www-form-urlencoded";
    private String contentData;
    private String mediaType;

    private HttpPostRequest(HttpPostRequestBuilder builder) {
        super(builder);
        this.mediaType = builder.mediaType;
        this.contentData = builder.contentData;
    }

    /**
     * The comparison is exact and case-sensitive, so a value such as "application/json;
     * charset=utf-8" yields false.
     */
    public boolean isJsonMedia() {
        return mediaType.equals(JSON_MEDIA);
    }

    public String getContentData() {
        return contentData;
    }

    public static class HttpPostRequestBuilder extends HttpRequestBuilder {


        /**
         * Form encoding is kept unless mediaType() is called; the body string stays null until
         * content() sets it.
         */
        private String mediaType = DEFAULT_MEDIA_TYPE;
        private String contentData;

        public HttpPostRequestBuilder(String url) {
            super(Method.POST, url);
        }

        public HttpPostRequestBuilder(String url, Map<String, String> content) {
            super(Method.POST, url, content);
        }

        public HttpPostRequestBuilder content(String content) {
            this.contentData = content;
            return this;
        }

        public HttpPostRequestBuilder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Both overrides narrow the return type so that later POST-specific calls stay in the
         * chain.
         */
        public HttpPostRequestBuilder addParameter(String key, String value) {
            super.addParameter(key, value);
            return this;
        }

        public HttpPostRequestBuilder addHeader(String key, String value) {
            super.addHeader(key, value);
            return this;
        }

        public HttpPostRequest build() {
            return new HttpPostRequest(this);
        }

    }

}
