/*
 * Holds the settings of one HTTP call: method, URL, parameter and header maps, logging flags, a
 * request code, a response handler, an opaque payload, and flags for mandatory parameters, headers
 * and fire-and-forget sending. A subclass of the abstract builder fixes the method and URL, and
 * chained calls fill in the rest. build() hands the builder to a constructor that copies each
 * builder field once. After that, the public methods can change only the response handler and the
 * two maps, through setResponseHandler, addParameter and addHeader.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public enum Method {GET, POST}

    protected int requestCode;
    protected Method method;
    protected String url;
    protected Map<String, String> content;
    protected Map<String, String> headers;
    protected HttpResponseHandler responseHandler;
    protected boolean isLoggingEnabled;
    protected boolean isSessionLoggingEnabled;
    protected boolean isPurchaseSessionLoggingEnabled;
    private Object payload;
    /**
     * Both mandatory flags start true here, but the constructor always overwrites them with the
     * builder's values, which also default to true.
     */
    protected boolean parametersMandatory = true;
    protected boolean fireAndForget;
    protected boolean headersMandatory = true;

    /**
     * The maps are assigned by reference, not copied, so the request and its builder share the
     * same map objects until one side replaces its own.
     */
    protected HttpRequest(HttpRequestBuilder builder) {
        this.requestCode = builder.requestCode;
        this.content = builder.content;
        this.headers = builder.headers;
        this.isLoggingEnabled = builder.isLoggingEnabled;
        this.isSessionLoggingEnabled = builder.isSessionLoggingEnabled;
        this.isPurchaseSessionLoggingEnabled = builder.isPurchaseSessionLoggingEnabled;
        this.method = builder.method;
        this.responseHandler = builder.responseHandler;
        this.url = builder.url;
        this.payload = builder.payload;
        this.parametersMandatory = builder.parametersMandatory;
        this.fireAndForget = builder.fireAndForget;
        this.headersMandatory = builder.headersMandatory;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isLoggingEnabled() {
        return isLoggingEnabled;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isSessionLoggingEnabled() {
        return isSessionLoggingEnabled;
    }

    public boolean isPurchaseSessionLoggingEnabled() {
        return isPurchaseSessionLoggingEnabled;
    }

    public void setResponseHandler(HttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * Both maps start as Collections.emptyMap(), which rejects put, so an empty map is first
     * swapped for a new HashMap. A non-empty map is written in place; if it came from the
     * builder's three-argument constructor, the caller's map changes too.
     */
    public void addParameter(String key, String value) {
        if (content.isEmpty()) {
            content = new HashMap<String, String>();
        }
        content.put(key, value);
    }

    /**
     * Uses the same swap-when-empty rule as addParameter, applied to the header map.
     */
    public void addHeader(String key, String value) {
        if (headers.isEmpty()) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isParametersMandatory() {
        return parametersMandatory;
    }

    public boolean isFireAndForget() {
        return fireAndForget;
    }

    public boolean isHeadersMandatory() {
        return headersMandatory;
    }

    /**
     * Abstract, so only subclasses that fix the method can be created; their overrides narrow
     * return types so that chains end at the subclass build().
     */
    public abstract static class HttpRequestBuilder {

        private final Method method;
        private final String url;
        private int requestCode;
        /**
         * These empty defaults mean requests without parameters or headers need no map of their
         * own; addParameter and addHeader replace them on first use.
         */
        private Map<String, String> content = Collections.emptyMap();
        private Map<String, String> headers = Collections.emptyMap();
        private boolean isLoggingEnabled = false;
        private boolean isSessionLoggingEnabled = false;
        private boolean isPurchaseSessionLoggingEnabled = false;
        private HttpResponseHandler responseHandler;
        private Object payload;
        private boolean parametersMandatory = true;
        private boolean fireAndForget;
        private boolean headersMandatory = true;

        public HttpRequestBuilder(Method method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * The given map becomes the content map as it is; if it is empty, a later addParameter
         * replaces it rather than filling it.
         */
        public HttpRequestBuilder(Method method, String url, Map<String, String> content) {
            this.method = method;
            this.url = url;
            this.content = content;
        }

        public HttpRequestBuilder enableLogging() {
            isLoggingEnabled = true;
            return this;
        }

        public HttpRequestBuilder enableSessionLogging() {
            isSessionLoggingEnabled = true;
            return this;
        }

        public HttpRequestBuilder enablePurchaseSessionLogging() {
            isPurchaseSessionLoggingEnabled = true;
            return this;
        }

        /**
         * Stays 0 unless set; the request exposes it unchanged through getRequestCode.
         */
        public HttpRequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public HttpRequestBuilder responseHandler(HttpResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            return this;
        }

        public HttpRequestBuilder addParameter(String key, String value) {
            if(content.isEmpty()) {
                content = new HashMap<String, String>();
            }
            content.put(key, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            if(headers.isEmpty()) {
                headers = new HashMap<String, String>();
            }
            headers.put(key, value);
            return this;
        }

        public HttpRequestBuilder payload(Object payload) {
            this.payload = payload;
            return this;
        }

        /**
         * These three setters only record flags that the request's getters read back; nothing in
         * the builder or the request acts on them.
         */
        public HttpRequestBuilder ignoreMandatoryParameters() {
            parametersMandatory = false;
            return this;
        }

        public HttpRequestBuilder fireAndForget() {
            this.fireAndForget = true;
            return this;
        }

        public HttpRequestBuilder ignoreMandatoryHeaders() {
            headersMandatory = false;
            return this;
        }

        /**
         * Unless a subclass overrides it, this yields a plain HttpRequest; that happens when a
         * chain ends on a method that returns the base builder type.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

}
