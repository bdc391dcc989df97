package net.renroria.mobile.android.net.protocol;

/**
 * Bus event for an HTTP request that got no response at all (transport error).
 */
public class HttpRequestFailureEvent {

    private final HttpRequest request;
    private final Throwable exception;

    public HttpRequestFailureEvent(HttpRequest request, Throwable exception) {
        this.request = request;
        this.exception = exception;
    }
}
