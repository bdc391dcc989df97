package net.renroria.mobile.android.net.protocol;

/**
 * Bus event asking Messenger to send a request over the socket.
 */
public class RequestHolder {

    private final Request request;

    public RequestHolder(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
