package net.renroria.mobile.android.net.protocol;

/**
 * Not the same type as net.renroria.mobile.android.net.result.HttpResponse, so check imports.
 * Codes stay 0 and the handler and payload stay null until their setters run.
 */
public abstract class HttpResponse extends Response {
    protected int statusCode;
    protected int requestCode;

    protected HttpResponseHandler responseHandler;
    protected Object payload;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(HttpResponseHandler httpResponseHandler) {
        this.responseHandler = httpResponseHandler;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
