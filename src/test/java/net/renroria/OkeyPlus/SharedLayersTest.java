/*
 * Exercises the shared layers one by one: HTTP requests to the local server, the three-level image
 * repository, preferences across a fresh game, a TimerManager driven by hand, and SocketImpl
 * against a real loopback socket. Listener callbacks become text lines in a blocking queue, so
 * each check waits up to 15 seconds for the next line in order. Only the tests that need an
 * activity create a Game, and the @After method stops it.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.AndroidLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.NetworkInterfaceListener;
import net.renroria.mobile.android.net.SocketImpl;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The shared layers the jobs rest on: HTTP, images, preferences, timers and the socket framing. */
@RunWith(RobolectricTestRunner.class)
public class SharedLayersTest {
    /**
     * Stays null in the tests that need no activity, which is why stop checks it.
     */
    private Game game;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    /** Collects what listeners hear, as text, for bounded waits. */
    static class Heard extends LinkedBlockingQueue<String> implements HttpRequestInterface.HttpRequestListener,
            ImageRepository.ImageEventListener, NetworkInterfaceListener {
        /**
         * Waits at most 15 seconds and fails the test instead of returning null.
         */
        String next() throws InterruptedException {
            String item = poll(15, TimeUnit.SECONDS);
            assertTrue("nothing heard", item != null);
            return item;
        }

        @Override public void onHttpResponse(HttpRequest request, int statusCode, String responseText) {
            add(statusCode + " " + responseText);
        }
        @Override public void onHttpFailure(HttpRequest request, Throwable ex) { add("failure"); }
        @Override public void onImageEventSuccess(ImageEvent event) { add(event.getSource().name()); }
        @Override public void onImageEventFail(String reason) { add("fail " + reason); }
        /**
         * Adds nothing, so the first line heard from a socket is its first message.
         */
        @Override public void connected(String remoteIp, int remotePort) { }
        @Override public void disconnected(boolean socketTimedOut) { add("disconnected " + socketTimedOut); }
        @Override public void messageReceived(String message) { add(message); }
        @Override public void slowConnection() { add("slow"); }
        @Override public void exception(String reason) { add("exception " + reason); }
    }

    @Test
    public void httpRequestsCarryParametersAndHeadersAndReportEveryOutcome() throws Exception {
        game = new Game();
        StandInServer server = Game.server;
        HttpRequestInterface http = game.activity.getHttp();
        // The expected client_app_version is the installed package's versionCode.
        int versionCode = game.activity.getPackageManager().getPackageInfo(game.activity.getPackageName(), 0).versionCode;
        // Added once, then sent on every request that does not opt out.
        http.addMandatoryHeader("token", "t1");
        server.answer("/get", 200, "got");
        server.answer("/post", 200, "posted");
        server.answer("/json", 200, "{}");
        Heard heard = new Heard();

        // Besides its own parameter, each request carries client_os and client_app_version.
        http.get((HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(server.url() + "/get").addParameter("a", "1").build(), heard);
        assertEquals("200 got", heard.next());
        StandInServer.Request get = server.last("/get");
        assertEquals("1", get.param("a"));
        assertEquals("android", get.param("client_os"));
        assertEquals(String.valueOf(versionCode), get.param("client_app_version"));
        assertEquals("t1", get.header("token"));

        http.post(new HttpPostRequest.HttpPostRequestBuilder(server.url() + "/post").addParameter("b", "2").build(), heard);
        assertEquals("200 posted", heard.next());
        StandInServer.Request post = server.last("/post");
        assertEquals("POST", post.method);
        assertEquals("2", post.param("b"));
        assertEquals("android", post.param("client_os"));
        assertEquals("t1", post.header("token"));

        // The EOS and GDPR pin requests: a raw JSON body through send, without the mandatory parts.
        http.send(new HttpPostRequest.HttpPostRequestBuilder(server.url() + "/json").mediaType(HttpPostRequest.JSON_MEDIA)
                .content("{\"x\":1}").ignoreMandatoryHeaders().ignoreMandatoryParameters().build(), heard);
        assertEquals("200 {}", heard.next());
        StandInServer.Request json = server.last("/json");
        // The content is sent as the raw body: no token header and an empty query.
        assertEquals("{\"x\":1}", json.body);
        assertTrue(json.header("Content-Type").startsWith("application/json"));
        assertNull(json.header("token"));
        assertEquals("", json.query);

        int closedPort;
        // Binds a free port and closes it, so the request to that port is refused and reported as
        // a failure.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        http.get(new HttpGetRequest.HttpGetRequestBuilder("http://127.0.0.1:" + closedPort + "/x").build(), heard);
        assertEquals("failure", heard.next());
    }

    @Test
    public void imagesComeFromNetworkThenDiskThenMemoryAndAFailedDownloadIsReported() throws Exception {
        game = new Game();
        ImageRepository images = game.activity.getImageRepository();
        String url = Game.server.url() + "/u1/picture";
        Heard heard = new Heard();

        // The first request reports the memory and disk misses as fail events before the network
        // success.
        images.requestImage(url, "u1", heard);
        assertEquals("fail Image requesting from memory - fail", heard.next());
        assertEquals("fail Image requesting from disk - fail", heard.next());
        assertEquals("NETWORK", heard.next());

        // Read by reflection to keep the downloaded bytes and clear only the memory level, leaving
        // the disk copy.
        Field field = ImageRepository.class.getDeclaredField("memoryCache");
        field.setAccessible(true);
        CacheInterface memory = (CacheInterface) field.get(images);
        byte[] downloaded = memory.get(url);
        memory.clear();
        images.requestImage(url, "u1", heard);
        assertEquals("fail Image requesting from memory - fail", heard.next());
        assertEquals("DISK", heard.next());
        // A disk hit puts the same bytes back into the memory cache.
        assertArrayEquals(downloaded, memory.get(url));

        images.requestImage(url, "u1", heard);
        assertEquals("MEMORY", heard.next());
        // Only one network fetch happened across the three requests.
        assertEquals(1, Game.server.requests().stream().filter(r -> r.path.equals("/u1/picture")).count());

        // The server has no answer for this path, so the download yields null and a fail event.
        images.requestImage(Game.server.url() + "/missing.gif", "u2", heard);
        assertEquals("fail Image requesting from memory - fail", heard.next());
        assertEquals("fail Image requesting from disk - fail", heard.next());
        assertEquals("fail download returned NULL.", heard.next());
    }

    @Test
    public void preferencesKeepValuesAcrossARestart() {
        game = new Game();
        PreferencesInterface prefs = game.activity.getPreferencesInterface();
        assertTrue(prefs.putString("s", "v"));
        assertTrue(prefs.putInt("i", 7));
        assertTrue(prefs.putLong("l", 1L << 40));
        assertTrue(prefs.putBoolean("b", true));
        assertTrue(prefs.remove("s"));

        // A new Game reads the same stored values; the removed key returns its default.
        game.stop();
        game = new Game();
        prefs = game.activity.getPreferencesInterface();
        assertEquals("none", prefs.getString("s", "none"));
        assertEquals(7, prefs.getInt("i", 0));
        assertEquals(1L << 40, prefs.getLong("l", 0));
        assertTrue(prefs.getBoolean("b", false));
    }

    @Test
    public void timersCompleteOnceTheirTimeIsUpUnlessCancelled() {
        // Driven by update with the seconds passed, not by a clock.
        TimerManager timers = new TimerManager();
        List<String> done = new ArrayList<>();
        timers.schedule(2, TimeUnit.SECONDS, task("a", done), "a");
        timers.schedule(2, TimeUnit.SECONDS, task("b", done), "b");
        timers.schedule(3, TimeUnit.SECONDS, 2, task("p", done), "p");

        // After one second a and b each get an update of 1.0, while p gets none.
        timers.update(1f);
        assertEquals(new HashSet<>(Arrays.asList("a 1.0", "b 1.0")), new HashSet<>(done));
        done.clear();
        // Cancelling b by name drops it before it completes.
        timers.cancel("b");
        timers.update(1f);
        timers.update(1f);
        // Compared as sets because the order between tasks is not fixed; the size check still
        // rules out duplicates: a completes at two seconds, and p reports one update then
        // completes by three.
        assertEquals(new HashSet<>(Arrays.asList("a completed", "p 1.0", "p completed")), new HashSet<>(done));
        assertEquals(3, done.size());
        timers.update(1f);
        // One more update leaves no timers in the list.
        assertEquals(0, timers.getTimerListSize());
    }

    private static SimpleTimerTask task(String name, List<String> done) {
        return new SimpleTimerTask() {
            @Override public void update(float delta) { done.add(name + " " + delta); }
            @Override public void completed() { done.add(name + " completed"); }
        };
    }

    @Test
    public void socketFramesEndInZeroAndSilenceBringsAPing() throws Exception {
        // Loopback only, with a 5-second accept timeout so a failed connect cannot hang the test.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(5000);
            // The server greets at once, while the client is still setting up its threads.
            CompletableFuture<Socket> accepted = CompletableFuture.supplyAsync(() -> {
                try {
                    Socket peer = listener.accept();
                    // Frames are text ending in a zero byte.
                    peer.getOutputStream().write("hello\0".getBytes(StandardCharsets.UTF_8));
                    return peer;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            Heard heard = new Heard();
            SocketImpl socket = new SocketImpl(new AndroidLogger());
            socket.connect(heard, "127.0.0.1", listener.getLocalPort());
            try (Socket peer = accepted.get(5, TimeUnit.SECONDS)) {
                peer.setSoTimeout(15000);
                InputStream in = peer.getInputStream();
                OutputStream out = peer.getOutputStream();
                assertEquals("hello", heard.next());

                // A ping answer is taken by the socket and an empty frame skipped.
                out.write("pong\0\0world\0".getBytes(StandardCharsets.UTF_8));
                // The client answered nothing to the pong and skipped the empty frame, so world
                // comes next.
                assertEquals("world", heard.next());
                socket.send("req");
                // send adds the closing zero byte.
                assertEquals("req", frame(in));

                // After silence the client sends ping by itself; the wait is only bounded from
                // below, at 8 seconds.
                long silentSince = System.currentTimeMillis();
                assertEquals("ping", frame(in));
                assertTrue(System.currentTimeMillis() - silentSince >= 8000);
                // Neither the ping nor the pong produced a listener event.
                assertTrue(heard.toString(), heard.isEmpty());

                // A disconnect made by the client reports false (not timed out), and the peer then
                // sees end of stream.
                socket.disconnect();
                assertEquals("disconnected false", heard.next());
                assertEquals(-1, in.read());
            }
        }
    }

    /** Reads one frame up to its 0x00. */
    private static String frame(InputStream in) throws IOException {
        // Reading byte by byte as chars is enough for the ASCII frames used here.
        StringBuilder text = new StringBuilder();
        for (int b = in.read(); b != 0; b = in.read()) {
            // -1 means the stream ended before the zero byte.
            assertTrue("stream ended", b != -1);
            text.append((char) b);
        }
        return text.toString();
    }
}
