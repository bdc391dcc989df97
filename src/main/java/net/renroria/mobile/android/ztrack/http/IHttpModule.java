package net.renroria.mobile.android.ztrack.http;

import java.util.List;

import net.renroria.mobile.android.ztrack.db.model.Record;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends one logMulti request and reports its outcome, with the records it carried, to the
 * listener.
 */
public interface IHttpModule {

    interface HttpCallback {
        /**
         * Any HTTP status, error codes included.
         */
        void onResponse(Response response, List<Record> records, JSONObject messageBody);

        /**
         * The request did not complete (transport failure).
         */
        void onFailure(Exception e, List<Record> records);
    }

    void send(Request request, List<Record> records, JSONObject messageBody);

    /**
     * Must be set before send.
     */
    void setListener(HttpCallback callback);
}
