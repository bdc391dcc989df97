/*
 * Checks the Peak tracker library in two ordered steps: NAME_ASCENDING runs a_ before b_, so the
 * database and URL checks happen before startSession sets the syncer going. The first builds a
 * tracker URL, stores it as a task, and shows a task handed out by getTasks is not handed out
 * again until logSendError marks it failed and adds its reason as _debug. The second answers the
 * event path with HTTP 500 and waits for the tracker to resend the event with an
 * IOException_HTTP500_ reason.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.db.Task;
import net.renroria.peakapi.internal.tracker.UrlBuilder;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The second tracker. Its database round trip runs first, before anything starts the tracker's syncer. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PeakApiTest {
    /**
     * The server shared with the game tests, though this class starts no game.
     */
    private static final StandInServer server = Game.server;

    @Test
    public void a_databaseAndUrlsRoundTrip() throws Exception {
        // The builder joins the server, the /api/v1/ prefix and the path and encodes the query, so
        // the space and the & survive the round trip.
        String url = new UrlBuilder().buildUrl("evt/", Collections.singletonMap("n", "a b&c"));
        Uri parsed = Uri.parse(url);
        assertEquals(server.url(), parsed.getScheme() + "://" + parsed.getAuthority());
        assertTrue(url, parsed.getPath().startsWith("/api/v1/") && parsed.getPath().endsWith("/evt/"));
        assertEquals("a b&c", parsed.getQueryParameter("n"));

        DbOpenHelper db = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        long id = db.createTask("url", url);
        // getTasks hands the task out once; on the next call it is missing until the send error
        // below marks it failed.
        assertEquals(url, find(db.getTasks(500), id).getValue());
        assertEquals(null, find(db.getTasks(500), id));
        db.logSendError(id, "IOException_HTTP500_x");
        Task failed = find(db.getTasks(500), id);
        assertTrue(failed.isFailed());
        // The failure reason is stored in the task's URL as one _debug parameter.
        assertEquals(Collections.singletonList("IOException_HTTP500_x"), Uri.parse(failed.getValue()).getQueryParameters("_debug"));

        // A long url keeps the five newest reasons.
        String longUrl = url + "&pad=" + "p".repeat(1000);
        // Seven reasons on a long URL leave the newest five, so r0 and r1 are dropped while the
        // original parameter stays.
        for (int i = 0; i < 7; i++) {
            longUrl = UrlBuilder.addFailureReasonToUrl(longUrl, "r" + i);
        }
        List<String> reasons = Uri.parse(longUrl).getQueryParameters("_debug");
        assertEquals(List.of("r2", "r3", "r4", "r5", "r6"), reasons);
        assertEquals("a b&c", Uri.parse(longUrl).getQueryParameter("n"));
        // Removed so this task is not sitting in the database when b_ starts the tracker.
        db.removeTask(id);
    }

    /**
     * Returns null when the id is not in the list.
     */
    private static Task find(List<Task> tasks, long id) {
        for (Task task : tasks) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void b_trackerSendsSessionCustomAndDeviceEventsAndKeepsAFailedOneWithItsReason() throws Exception {
        // Starts from an empty request log, since a_ may share the server's history.
        server.reset();
        // Every event send fails with 500, which makes the tracker keep the event and resend it
        // with its reason.
        server.answer("/api/v1/game/evt/", 500, "");
        Peak.startSession("game", RuntimeEnvironment.getApplication(), Peak.Environment.PRODUCTION);
        Peak.customEvent("won", new HashMap<>(Collections.singletonMap("chips", "100")));
        Peak.sendDeviceInformation(Collections.singletonMap("cpu", "arm"));

        assertNotNull(Game.awaitRequest("/api/v1/game/ses/", request -> request.query.contains("state=")));
        assertNotNull(Game.awaitRequest("/api/v1/game/cpu/", request -> request.query.contains("cpu=arm")));
        assertNotNull(Game.awaitRequest("/api/v1/game/evt/", request -> request.query.contains("n=won")));
        // A later event request with _debug is the failed one kept and resent.
        StandInServer.Request again = Game.awaitRequest("/api/v1/game/evt/", request -> request.query.contains("_debug="));
        // Prefixing /? lets Uri parse the raw query string.
        assertTrue(again.query, Uri.parse("/?" + again.query).getQueryParameter("_debug").startsWith("IOException_HTTP500_"));
        Peak.stopSession();
    }
}
