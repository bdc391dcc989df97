/*
 * Sends each request asynchronously through a shared OkHttp client whose connect, write and read
 * timeouts are each 30 seconds. The result comes back to the listener on an OkHttp worker thread,
 * together with the records and body given to send, so the listener can match the outcome to the
 * data it sent.
 */
package net.renroria.mobile.android.ztrack.http;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.ztrack.db.model.Record;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpModule implements IHttpModule {

    private HttpCallback listener;
    private static final int TIMEOUT = 30;
    /**
     * A single client is reused for every send, so all calls share its connection pool and
     * threads.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();

    @Override
    public void send(final Request request, final List<Record> records, final JSONObject messageBody) {
        // Returns at once; the listener must already be set before the call completes, or the
        // callback has nothing to call.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e, records);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Passes the response on unclosed, so the listener owns reading and closing its
                // body, and non-2xx statuses arrive here too, not in onFailure.
                listener.onResponse(response, records, messageBody);
            }
        });
    }

    @Override
    public void setListener(HttpCallback httpCallback) {
        this.listener = httpCallback;
    }
}
