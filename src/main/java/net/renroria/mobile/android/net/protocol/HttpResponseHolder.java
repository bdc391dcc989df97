package net.renroria.mobile.android.net.protocol;

/**
 * Bus event carrying every received HTTP reply, whatever its status code.
 */
public class HttpResponseHolder {

    private final HttpResponse response;

    public HttpResponseHolder(HttpResponse response) {
        this.response = response;
    }
}
