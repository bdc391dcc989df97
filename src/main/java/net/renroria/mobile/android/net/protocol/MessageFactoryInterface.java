package net.renroria.mobile.android.net.protocol;

/**
 * Turns what arrives from the server into typed responses for the bus.
 */
public interface MessageFactoryInterface {

    /**
     * socketString is null when a secure message could not be decrypted.
     */
    Response createResponse(String socketString);

    HttpResponse createHttpResponse(HttpRequest request, int statusCode, String responseString);
}
