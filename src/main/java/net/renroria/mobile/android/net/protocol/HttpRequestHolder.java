package net.renroria.mobile.android.net.protocol;

/**
 * Bus event asking Messenger to send an HTTP request. The reply comes back as an
 * HttpResponseHolder, or as an HttpRequestFailureEvent when no response arrived.
 */
public class HttpRequestHolder {

    private final HttpRequest request;

    public HttpRequestHolder(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }
}
