/*
 * Exercises the ztrack analytics from the engine's level-up event down to the event database and
 * the sender. Rows are read straight from SQLite and decoded from Base64. The database test traces
 * a record's lifecycle: it is read (and so marked in progress), reset, retried until removed, and
 * capped at 500 rows. The sender test checks how each server answer decides what stays in the
 * database and what is reported as rejected. The helper methods are static, so the support tests
 * can also read stored events.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.db.MeldelixDB;
import net.renroria.mobile.android.ztrack.db.model.Record;
import net.renroria.mobile.android.ztrack.device.AndroidDeviceData;
import net.renroria.mobile.android.ztrack.http.HttpModule;
import net.renroria.mobile.android.ztrack.model.HttpErrorModel;
import net.renroria.mobile.android.ztrack.model.RejectionModel;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.android.ztrack.sender.EventSender;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZTrackTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    /** The rows the database holds: "retry status event", the event decoded. */
    static List<String> stored(MeldelixDB db) {
        List<String> values = new ArrayList<>();
        // Holds the database object's monitor while it reads, and closes the connection in the
        // finally block.
        synchronized (db) {
            SQLiteDatabase sql = db.getReadableDatabase();
            try (Cursor cursor = sql.rawQuery("SELECT retry, status, value FROM events", null)) {
                while (cursor.moveToNext()) {
                    // The row reads "<retry> <status> <decoded event>", for example "1 3
                    // {\"n\":4}".
                    values.add(cursor.getInt(0) + " " + cursor.getInt(1) + " "
                            + new String(Base64.decode(cursor.getString(2), Base64.NO_WRAP)));
                }
            } finally {
                sql.close();
            }
        }
        return values;
    }

    @Test
    public void engineEventsReachTheServerOnceTheUserIsAuthenticated() throws Exception {
        ShadowLog.clear();
        game = new Game();
        // The guest login's answer supplies the uid, which appears in the Authorization header,
        // and the meldelix zid, which appears in the batch body.
        JSONObject answer = game.guestLogin();
        OkeyPlusSupport.notifyLevelUp(1000, 7);

        // The checker's ticks send the batch.
        StandInServer.Request batch = Game.awaitRequest("/track/logMulti", request -> request.body.contains("\"level\":7"));
        assertEquals("5001", batch.header("app-id"));
        assertEquals("token zt-" + answer.getLong("uid"), batch.header("Authorization"));
        JSONObject body = new JSONObject(batch.body);
        assertEquals(answer.getJSONObject("meldelix").getString("zid"), body.getString("zid"));
        // All bodies the server has received, joined into one string. The launch's language and
        // session events may be in other batches.
        String sent = Game.server.requests().stream().map(r -> r.body).toList().toString();
        assertTrue("the launch's language and session events", sent.contains("\"ztrackEvent\":\"language\"")
                && sent.contains("\"counter\":\"session\""));
    }

    /** Waits (bounded) until the database's rows, joined, match the expectation. */
    static void awaitStored(MeldelixDB db, String fragment, boolean present) {
        // The wait has a limit. The assert then fails with the current rows as its message if the
        // fragment is still wrong.
        Game.await(() -> stored(db).toString().contains(fragment) == present);
        assertEquals(stored(db).toString(), present, stored(db).toString().contains(fragment));
    }

    /** Stores the events for user 1001 and reads them back as records, in order. */
    static List<Record> store(MeldelixDB db, String... events) {
        // All events are stored under zid "1001" and app token "tok".
        for (String event : events) {
            db.createRecord(event, "1001", "tok");
        }
        List<Record> mine = new ArrayList<>();
        // getRecords marks what it returns as in progress, and every record it returns is filtered
        // here. An event given twice adds each matching record twice.
        for (Record record : db.getRecords()) {
            for (String event : events) {
                if (record.data.equals(event)) {
                    mine.add(record);
                }
            }
        }
        return mine;
    }

    @Test
    public void databaseStoresReadsBackAndCapsEvents() {
        MeldelixDB db = MeldelixDB.getInstance(RuntimeEnvironment.getApplication());
        List<Record> read = store(db, "{\"e\":\"stored\"}");
        assertEquals(1, read.size());
        Record record = read.get(0);
        assertEquals("1001", record.zid);
        assertEquals("tok", record.appToken);
        assertEquals(0, record.retry);
        // A second getRecords no longer returns the record.
        assertTrue("read records are in progress", !db.getRecords().toString().contains("stored"));
        // Makes the in-progress records readable again for the retry loop.
        db.resetRecords();

        // Three failed sends and the event is gone.
        for (int retry = 1; retry <= 3; retry++) {
            List<Record> again = new ArrayList<>();
            for (Record each : db.getRecords()) {
                if (each.data.contains("stored")) {
                    again.add(each);
                }
            }
            assertEquals(1, again.size());
            db.updateRecordsForRetry(again);
        }
        db.removeRecordsExceededMaxRetryCount();
        assertTrue(!stored(db).toString().contains("stored"));

        // 505 rows, c:0 to c:504. Trimming to 500 drops the five oldest, c:0 to c:4.
        for (int i = 0; i < 505; i++) {
            db.createRecord("{\"c\":" + i + "}", "", "");
        }
        db.removeOldRecords();
        List<String> rows = stored(db);
        assertEquals(500, rows.size());
        // The closing brace in "{\"c\":4}" keeps c:40 to c:49 from matching.
        assertTrue(!rows.toString().contains("{\"c\":4}") && rows.toString().contains("{\"c\":5}"));
        // Empties the database for later tests.
        db.removeRecord(db.getRecords());
    }

    @Test
    public void senderReportsRejectedEventsDropsA4xxBatchAndKeepsA5xxOneForRetry() throws Exception {
        StandInServer server = Game.server;
        // Clears canned answers and recorded requests left by earlier tests.
        server.reset();
        MeldelixDB db = MeldelixDB.getInstance(RuntimeEnvironment.getApplication());
        AndroidDeviceData deviceData = new AndroidDeviceData();
        deviceData.init(RuntimeEnvironment.getApplication());
        EventSender sender = new EventSender(new HttpModule(), deviceData);
        sender.setMeldelixDB(db);
        List<RejectionModel> rejected = new CopyOnWriteArrayList<>();
        sender.setNetworkErrorCallback(new IMeldelixAnalytics.ErrorCallback() {
            @Override
            public void onEventRejected(RejectionModel model) {
                rejected.add(model);
            }

            @Override
            public void onHttpError(HttpErrorModel model) {
            }
        });
        ZTrackAuthModel user = new ZTrackAuthModel();
        user.meldelixId = "1001";
        user.appToken = "tok";
        user.appId = "5001";

        // The answer holds one flag per record. false marks the second event as rejected.
        server.answer("/track/logMulti", 200, "[true,false]");
        List<Record> batch = store(db, "{\"n\":1}", "{\"n\":2}");
        sender.send(batch, user);
        // Both records leave the database: the accepted one, and the rejected one too.
        awaitStored(db, "\"n\":", false);
        Game.await(() -> !rejected.isEmpty());
        assertEquals(1, rejected.size());
        // The rejection names the second record of the batch and the user's app id.
        assertEquals(batch.get(1).id, rejected.get(0).record.id);
        assertEquals("5001", rejected.get(0).appId);

        // After a 4xx, the batch is dropped without any retry.
        server.answer("/track/logMulti", 403, "");
        sender.send(store(db, "{\"n\":3}"), user);
        awaitStored(db, "\"n\":3", false);

        // After a 5xx, the row stays in the database with retry 1 and status 3.
        server.answer("/track/logMulti", 503, "");
        sender.send(store(db, "{\"n\":4}"), user);
        awaitStored(db, "1 3 {\"n\":4}", true);
    }
}
