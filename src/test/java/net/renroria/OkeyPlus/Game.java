package net.renroria.OkeyPlus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Test host: starts the program under Robolectric against the server stand-in and plays the GL host's part.
 */
class Game {
    /** One server for the test JVM: the client reads its hosts once, when their classes load. */
    static final StandInServer server;

    static {
        try {
            server = StandInServer.start();
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        server.pointClientHere();
    }

    final ActivityController<OkeyPlusActivity> controller;
    final OkeyPlusActivity activity;
    final JNIRenderer renderer;

    Game() {
        server.reset();
        // A device has an ANDROID_ID, which the login and the trackers send; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(OkeyPlusActivity.class).setup();
        activity = controller.get();
        try {
            Field field = JNIView.class.getDeclaredField("m_renderer");
            field.setAccessible(true);
            renderer = (JNIRenderer) field.get(activity.gameView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
    }

    /** Runs what the main looper holds, then draws frames. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            renderer.onDrawFrame(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for a line starting with prefix in the engine log, drawing frames meanwhile. */
    String awaitEngine(String prefix) {
        if (!until(() -> engineLine(prefix) != null)) {
            throw new AssertionError("engine never got " + prefix + "; it got " + engineLog());
        }
        return engineLine(prefix);
    }

    private static String engineLine(String prefix) {
        List<String> lines = engineLines(prefix);
        return lines.isEmpty() ? null : lines.get(0);
    }

    /** The engine log's lines starting with prefix, in order. */
    static List<String> engineLines(String prefix) {
        List<String> lines = new ArrayList<>();
        for (String line : engineLog()) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Waits (about 5 s at most) until done holds, drawing frames meanwhile; tells whether it holds. */
    boolean until(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            frames(1);
            pause();
        }
        return done.getAsBoolean();
    }

    /** Waits (about 5 s at most) until done holds, for work on other threads that needs no frame; tells whether it holds. */
    static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            pause();
        }
        return done.getAsBoolean();
    }

    /** The first request to path that wanted accepts, waiting (about 15 s at most), as for a tracker's ticks. */
    static StandInServer.Request awaitRequest(String path, Predicate<StandInServer.Request> wanted) {
        for (int i = 0; i < 750; i++) {
            for (StandInServer.Request request : server.requests()) {
                if (request.path.equals(path) && wanted.test(request)) {
                    return request;
                }
            }
            pause();
        }
        throw new AssertionError("no such " + path + " in " + server.requests());
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as a guest, as the engine does, and returns the login answer the engine got. */
    JSONObject guestLogin() throws JSONException {
        OkeyPlusAuthorization.startGuestHttpLogin("hash");
        String line = awaitEngine("guestHttpLoginSuccess ");
        return new JSONObject(line.substring(line.indexOf('{'), line.lastIndexOf('}') + 1));
    }

    static List<String> engineLog() {
        return log("engine");
    }

    /** The messages logged under tag, in order. */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    void stop() {
        controller.pause().stop().destroy();
    }
}
