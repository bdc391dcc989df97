/*
 * Checks that crash reporting and the session log receive the program's data. A guest login puts
 * the user id into the Crashlytics log, and the session log writes each session to its own file
 * and mirrors appended lines to crash reports. A failed partner image download is recorded as an
 * exception. Crash output is read from Robolectric's log under the FirebaseCrashlytics tag.
 */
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
public class CrashAndSessionLogTest extends GameCase {

    /** What reached the Crashlytics stand-in: its messages, and "exception: <message>" for recorded ones. */
    private static List<String> crashlytics() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            // Recorded exceptions arrive as log items that carry a throwable, so only the
            // throwable's message is kept.
            lines.add(item.throwable == null ? item.msg : "exception: " + item.throwable.getMessage());
        }
        return lines;
    }

    @Test
    public void crashReportsGetUserLogsAndExceptionsAndSessionFilesHoldAppendedLines() throws Exception {
        // The zid in the login answer is the id the crash log must name.
        String zid = game.guestLogin().getJSONObject("meldelix").getString("zid");
        assertTrue(crashlytics().contains("user id: " + zid));

        SessionLogManager.append("first session line".getBytes(StandardCharsets.UTF_8));
        SessionLogManager.endSession();
        Thread.sleep(5); // session files are named by the millisecond
        SessionLogManager.startSession();
        // A line appended before the new file is open is dropped, so wait for it.
        assertTrue("a second session file", Game.await(() -> SessionLogManager.getFileContents().split("Session started").length == 3));
        SessionLogManager.append("second session line");
        assertTrue("both lines in the session files", Game.await(() -> SessionLogManager.getFileContents().contains("second session line")));
        String[] files = SessionLogManager.getFileContents().split("Session started");
        assertTrue(files[1].contains("first session line") && files[2].contains("second session line"));
        assertTrue("lines mirrored to crash reports", Game.await(() -> crashlytics().toString().contains("second session line")));

        // The partner image URL points at a path the server does not serve, so the download fails.
        game.activity.downloadPartnerImage.getImage("1", Game.server.url() + "/no-such-partner");
        assertTrue("the failed download reported", Game.await(() -> crashlytics().toString().contains("exception: ")));
    }
}
