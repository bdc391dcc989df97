package net.renroria.mobile.android.net.protocol;

/**
 * Bus event carrying a socket message after the message factory has turned it into a Response.
 */
public class ResponseHolder {

    private final Response response;

    public ResponseHolder(Response response) {
        this.response = response;
    }
}
