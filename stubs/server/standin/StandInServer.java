// Stand-in for the game's server and the maker's analytics and experiment services (ztrack
// track/logMulti, EOS assignments, GDPR pin, peakapi tracker): one plain HTTP server on loopback,
// built on the JDK's com.sun.net.httpserver. It answers the paths the client calls, computed from
// each request in the shapes the client parses; nothing is fetched. The page URLs its answers
// carry (campaign popup, privacy portal, customer service, GDPR popups) are not served: the client
// only gives them to WebView.loadUrl, which Robolectric does not fetch. It uses no Android classes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StandInServer {

    /**
     * The system properties the client reads its hosts from, once, when the class holding each
     * host loads: ConnectionManager, ztrack EventSender, AndroidEOS, peakapi UrlBuilder and the
     * Facebook profile-picture host (FacebookAPI, AndroidFacebook). Each takes a base URL such as
     * url().
     */
    public static final List<String> SETTINGS = Collections.unmodifiableList(Arrays.asList(
            "okeyplus.server", "okeyplus.ztrack", "okeyplus.eos", "okeyplus.peakapi", "okeyplus.facebook.graph"));

    private static final long DAY_SECONDS = 24 * 60 * 60;
    private static final Pattern EXPERIMENT = Pattern.compile("\"experiment\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern ZID = Pattern.compile("\"zid\"\\s*:\\s*\"?([^\",}]*)");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The raw query string, "" when there is none. */
        public final String query;
        /** Header names are matched without regard to case. */
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A parameter from the query string, else from a form-encoded body; null when absent. */
        public String param(String name) {
            String value = formValue(query, name);
            String type = header("Content-Type");
            if (value == null && type != null && type.contains("x-www-form-urlencoded")) {
                value = formValue(body, name);
            }
            return value;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Object arrival = new Object();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> overrides = new ConcurrentHashMap<>();
    private final Map<String, Long> createdAt = new ConcurrentHashMap<>();
    private final Map<String, Long> paidAt = new ConcurrentHashMap<>();
    private final Map<String, Long> freeTicketTakenAt = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(100001);

    private StandInServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        StandInServer server = new StandInServer(http, executor);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Sets every client setting to url(); it must run before the client classes load. */
    public StandInServer pointClientHere() {
        for (String setting : SETTINGS) {
            System.setProperty(setting, url());
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The latest request to the path, or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Waits up to millis for a request to the path (one already received counts); null on timeout. */
    public Request await(String path, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (arrival) {
            Request request;
            while ((request = last(path)) == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                arrival.wait(left);
            }
            return request;
        }
    }

    /**
     * From now on the path answers this status and body instead of its computed answer; status 0 drops
     * the connection without an answer.
     */
    public void answer(String path, int httpStatus, String body) {
        overrides.put(path, new Object[] {httpStatus, body == null ? "" : body});
    }

    /** Forgets the requests, the overrides and what earlier requests set up. */
    public void reset() {
        requests.clear();
        overrides.clear();
        createdAt.clear();
        paidAt.clear();
        freeTicketTakenAt.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(exchange.getRequestHeaders());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    query == null ? "" : query, Collections.unmodifiableMap(headers), body);
            requests.add(request);
            synchronized (arrival) {
                arrival.notifyAll();
            }

            int status = 200;
            Object answer;
            Object[] override = overrides.get(request.path);
            if (override != null) {
                status = (Integer) override[0];
                answer = override[1];
            } else {
                answer = route(request, "http://" + request.header("Host"));
                if (answer == null) {
                    status = 404;
                    answer = "not served by the stand-in: " + request.path;
                }
            }
            if (status != 0) {
                send(exchange, status, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes;
        String type;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = "image/png";
        } else {
            String text = (String) answer;
            bytes = text.getBytes(StandardCharsets.UTF_8);
            type = text.startsWith("{") || text.startsWith("[") ? "application/json"
                    : text.startsWith("<") ? "text/html" : "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The computed answer (a String, or PNG bytes) for a request, or null for a path not served. */
    private Object route(Request request, String base) throws IOException {
        String uid = String.valueOf(request.param("uid"));
        switch (request.path) {
            case "/mobile_login.php":
                return login(request, base);
            case "/npe/mobile_products.php":
                return products(uid, base);
            case "/npe/mobile_callback.php":
                paidAt.put(uid, now());
                return "{\"status\":\"1\",\"message\":\"verified\",\"uid\":\"" + uid + "\"}";
            case "/npe/campaign_status.php":
                return "{\"isAvailable\":true,\"shouldRetry\":false,\"message\":\""
                        + request.param("campaign") + " for " + uid + "\"}";
            case "/payment_info.php":
                return "{\"last_puchase_date\":" + paidAt.getOrDefault(uid, 0L)
                        + ",\"user_create_date\":" + createdAt.getOrDefault(uid, now()) + "}";
            case "/fraud_check.php":
            case "/bugReport.php":
            case "/profileReport.php":
            case "/facebook_status.php":
                return "1";
            case "/image.php":
                Matcher file = FILE_NAME.matcher(request.body);
                return base + "/scr/" + request.param("path") + "/" + (file.find() ? file.group(1) : "");
            case "/get_daily_free_ticket.php":
                return freeTicket(request);
            case "/npe/ticket_by_chip.php":
                return "{\"status\":1}";
            case "/gdpr/pin":
                Matcher zid = ZID.matcher(request.body);
                String owner = zid.find() ? zid.group(1) : request.query;
                return "{\"pin\":\"" + String.format("%06d", Math.floorMod(owner.hashCode(), 1000000)) + "\"}";
            case "/optimize/v3/assignments":
                return assignments(request.body);
            case "/track/logMulti":
                return accepted(countArray(request.body, "data"));
            default:
                break;
        }
        if (request.path.startsWith("/api/")) {
            // peakapi tracker: GET /api/v1/<apiKey>/<ses|evt|apa|cpu|pgr>/?...; any 2xx is a success.
            return "{}";
        }
        if (request.path.endsWith("/picture") || request.path.endsWith(".png")) {
            return picture(request.path, request.param("width"));
        }
        return null;
    }

    private String login(Request request, String base) {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty() || uid.equals("0")) {
            uid = String.valueOf(nextUid.getAndIncrement());
        }
        createdAt.putIfAbsent(uid, now());
        long zid = 1000000000L + Math.floorMod(uid.hashCode(), 1000000000);
        return "{\"status\":true,\"login_type\":\"" + request.param("login_type") + "\",\"uid\":" + uid
                + ",\"web_token\":\"wt-" + uid + "\",\"client_access_token\":\"cat-" + uid + "\""
                + ",\"meldelix\":{\"zid\":" + zid + ",\"app_id\":\"5001\",\"ztoken\":\"zt-" + uid + "\""
                + ",\"cs_site_url\":\"" + base + "/cs\",\"privacy_site_url\":\"" + base + "/privacy\""
                + ",\"pin_generate_url\":\"" + base + "/gdpr/pin\"}"
                + ",\"gdpr\":{\"enabled\":true,\"current_status\":0,\"popup_url\":\"" + base + "/gdpr/popup/\"}}";
    }

    private static String products(String uid, String base) {
        return "{\"uid\":\"" + uid + "\""
                + ",\"DEFAULT\":{\"popup_url\":\"" + base + "/campaign?uid=" + uid + "\",\"products\":["
                + "{\"id\":\"chips_10k\",\"title\":\"10.000 chips\",\"description\":\"10.000 chips\",\"interval\":10000},"
                + "{\"id\":\"chips_60k\",\"title\":\"60.000 chips\",\"description\":\"60.000 chips\",\"interval\":60000,"
                + "\"old_interval\":50000,\"discount\":20,\"campaign\":\"more_chips\"}]}"
                + ",\"TICKET\":{\"products\":["
                + "{\"id\":\"ticket_1\",\"title\":\"1 ticket\",\"description\":\"1 ticket\",\"money\":1},"
                + "{\"id\":\"ticket_exchange\",\"title\":\"1 ticket for chips\",\"description\":\"1 ticket for 100.000 chips\","
                + "\"chips_to_take\":100000,\"ticket_to_give\":1,\"remaining_seconds\":3600}]}"
                + ",\"CHIP_OFFER\":{\"ab_test_group\":1,\"rules\":{\"threshold\":5000,\"count_down\":600},\"products\":["
                + "{\"id\":\"offer_100k\",\"title\":\"100.000 chips\",\"description\":\"100.000 chips\",\"interval\":100000,"
                + "\"old_interval\":80000,\"campaign\":\"chip_offer\"}]}"
                + ",\"SUNDAY_OFFER\":{\"rules\":{\"threshold\":0,\"count_down\":3600},\"products\":["
                + "{\"id\":\"sunday_200k\",\"title\":\"200.000 chips\",\"description\":\"200.000 chips\",\"interval\":200000}]}"
                + ",\"AUTO_CAMPAIGN\":{\"ab_test_group\":2,\"products\":["
                + "{\"id\":\"auto_150k\",\"title\":\"150.000 chips\",\"description\":\"150.000 chips\",\"interval\":150000,"
                + "\"campaign\":{\"id\":\"7\",\"product_id\":\"auto_150k\",\"countdown\":1800,\"full_time\":3600}}]}}";
    }

    /** One free ticket a day per session token: available until taken, then a countdown. */
    private String freeTicket(Request request) {
        String owner = String.valueOf(request.header("token"));
        Long taken = freeTicketTakenAt.get(owner);
        long left = taken == null ? 0 : Math.max(0, taken + DAY_SECONDS - now());
        if (left == 0 && "getTicket".equals(request.param("state"))) {
            freeTicketTakenAt.put(owner, now());
            return "{\"status\":1,\"countdownLeft\":" + DAY_SECONDS + "}";
        }
        return left == 0 ? "{\"status\":1,\"ticket\":1}" : "{\"status\":0,\"countdownLeft\":" + left + "}";
    }

    /** Every experiment asked for is assigned the "control" variant. */
    private static String assignments(String body) {
        StringBuilder data = new StringBuilder();
        Matcher experiment = EXPERIMENT.matcher(body);
        while (experiment.find()) {
            data.append(data.length() == 0 ? "" : ",").append("{\"experiment\":\"").append(experiment.group(1))
                    .append("\",\"variant\":\"control\",\"variables\":{}}");
        }
        return "{\"data\":[" + data + "]}";
    }

    /** "[true,true,...]": each of the n events accepted, in order. */
    private static String accepted(int n) {
        return "[" + String.join(",", Collections.nCopies(n, "true")) + "]";
    }

    /** The number of elements of the first array under the key in a JSON text; 0 when absent. */
    static int countArray(String json, String key) {
        int at = json.indexOf("\"" + key + "\"");
        at = at < 0 ? -1 : json.indexOf('[', at);
        if (at < 0) {
            return 0;
        }
        int depth = 0;
        int commas = 0;
        boolean inString = false;
        boolean any = false;
        for (int i = at + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
                any = true;
            } else if (c == '[' || c == '{') {
                depth++;
                any = true;
            } else if (c == ']' || c == '}') {
                if (depth == 0) {
                    return any ? commas + 1 : 0;
                }
                depth--;
            } else if (c == ',' && depth == 0) {
                commas++;
            } else if (!Character.isWhitespace(c)) {
                any = true;
            }
        }
        return 0;
    }

    /** A solid square PNG whose colour follows the path; the side is the "width" parameter or 64. */
    private static byte[] picture(String path, String width) throws IOException {
        int side = 64;
        try {
            side = Math.max(1, Math.min(512, Integer.parseInt(width)));
        } catch (NumberFormatException e) {
            // keep 64
        }
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[side * side];
        Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, side, side, pixels, 0, side);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
