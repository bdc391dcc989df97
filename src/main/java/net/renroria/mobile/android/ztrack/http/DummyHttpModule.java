/*
 * Stands in for the network by answering each send at once, on the caller's thread. It gives back
 * either a failure or a response built from the prepared builder. The listener must be set before
 * send, and prepareForSuccess must supply a builder before any send that should succeed.
 */
package net.renroria.mobile.android.ztrack.http;

import java.util.List;

import net.renroria.mobile.android.ztrack.db.model.Record;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DummyHttpModule implements IHttpModule {

    private HttpCallback callback;
    private Response.Builder responseBuilder;
    /**
     * Defaults to false, so a send with no prior prepare call takes the success path.
     */
    private boolean failure;

    @Override
    public void send(Request request, List<Record> records, JSONObject messageBody) {
        if (failure) {
            callback.onFailure(new Exception("Stupid error occured!!!"), records);
        } else {
            // Attaches the outgoing request to the prepared builder before building, which stamps
            // each response with the request that triggered it.
            callback.onResponse(responseBuilder.request(request).build(), records, messageBody);
        }
    }

    @Override
    public void setListener(HttpCallback callback) {
        this.callback = callback;
    }

    public void prepareForFail() {
        this.failure = true;
    }

    public void prepareForSuccess(Response.Builder responseBuilder) {
        this.responseBuilder = responseBuilder;
        this.failure = false;
    }
}
