package net.renroria.mobile.android.net.protocol;

/**
 * Marks who handles the reply to an HTTP request. The request carries it and the message factory
 * copies it into the HttpResponse, so a subscriber of HttpResponseHolder can tell replies apart.
 */
public interface HttpResponseHandler {
}
