package net.renroria.OkeyPlus;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.renroria.OkeyPlus.util.sessionlogger.SessionLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashAndSessionLogTest {

    /** What reached the Crashlytics stand-in: its messages, and "exception: <message>" for recorded ones. */
    private static List<String> crashlytics() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            lines.add(item.throwable == null ? item.msg : "exception: " + item.throwable.getMessage());
        }
        return lines;
    }

    private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        Game.await(done);
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void crashReportsGetUserLogsAndExceptionsAndSessionFilesHoldAppendedLines() throws Exception {
        ShadowLog.clear();
        Game game = new Game();
        try {
            String zid = ZTrackTest.guestLogin(game).getJSONObject("meldelix").getString("zid");
            assertTrue(crashlytics().contains("user id: " + zid));

            SessionLogManager.append("first session line".getBytes(StandardCharsets.UTF_8));
            SessionLogManager.endSession();
            Thread.sleep(5); // session files are named by the millisecond
            SessionLogManager.startSession();
            // A line appended before the new file is open is dropped, so wait for it.
            await("a second session file", () -> SessionLogManager.getFileContents().split("Session started").length == 3);
            SessionLogManager.append("second session line");
            await("both lines in the session files", () -> SessionLogManager.getFileContents().contains("second session line"));
            String[] files = SessionLogManager.getFileContents().split("Session started");
            assertTrue(files[1].contains("first session line") && files[2].contains("second session line"));
            await("lines mirrored to crash reports", () -> crashlytics().toString().contains("second session line"));

            game.activity.downloadPartnerImage.getImage("1", Game.server.url() + "/no-such-partner");
            await("the failed download reported", () -> crashlytics().toString().contains("exception: "));
        } finally {
            game.stop();
        }
    }
}
