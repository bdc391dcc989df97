/*
 * Imitates event delivery without any network call. send builds the logMulti JSON message only to
 * log it. It then queues a task on one background thread that waits a random time and deletes the
 * records from the store as if they had been accepted. Error callbacks are never raised.
 */
package net.renroria.mobile.android.ztrack.sender;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.db.model.Record;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DummyEventSender implements IEventSender {
    /**
     * 60 × 1000 = 60,000 ms, used for the connect, write and read timeouts alike.
     */
    private static final int TIMEOUT = 60 * 1000;
    private OkHttpClient httpClient;
    private ExecutorService dummyHttpExecutor;
    private IMeldelixDB meldelixDB;

    public DummyEventSender(IMeldelixDB meldelixDB) {
        this.meldelixDB = meldelixDB;
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // A single thread means queued batches finish one at a time, in the order send was called.
        dummyHttpExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void send(final List<Record> records, ZTrackAuthModel authModel) {
        try {
            JSONObject message = new JSONObject();
            JSONArray eventsArray = new JSONArray();

            // A record whose data is not valid JSON ends the loop and skips the log, but the catch
            // below lets the task still be queued, so every record is deleted anyway.
            for (int i = 0; i < records.size(); i++) {
                eventsArray.put(new JSONObject(records.get(i).data));
            }

            message.put("data", eventsArray);
            ZLog.d("Prepared logMulti message : " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dummyHttpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ZLog.d("Dummy executor processing");
                    // nextInt(1000) gives a delay of 0 to 999 ms.
                    long sleepTime = new Random().nextInt(1000);
                    Thread.sleep(sleepTime);
                    ZLog.d("sleepTime for http : " + sleepTime);
                    ZLog.d("Message sent!");
                    // The task reads the meldelixDB field when it runs, so a store set later
                    // through setMeldelixDB is the one used.
                    meldelixDB.removeRecord(records);
                } catch (Exception e) {
                    // If the sleep is interrupted or the removal throws, the error is logged and
                    // the records stay in the store.
                    ZLog.e("babayaro!", e);
                }
            }
        });
    }

    @Override
    public void setNetworkErrorCallback(IMeldelixAnalytics.ErrorCallback eventErrorCallback) {

    }

    @Override
    public void setMeldelixDB(IMeldelixDB meldelixDB) {
        this.meldelixDB = meldelixDB;
    }
}
