// Stands in for the tracking SDK's event server: plain HTTP on localhost:48081, POST /events takes a gzip batch.
package stubs.tracker;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks the bearer token (a JWT signed with HMAC-SHA256 under the key the app web service signs tracker
 * tokens with, audience "tracker", not expired), reads the user-agent JSON, gunzips the body when
 * X-Content-Encoding says gzip and keeps the batch's events per member (the token's sub).
 * State lives in system properties, so every class loader (Robolectric sandbox) sees the one server.
 */
@SuppressWarnings("unchecked")
public final class TrackerServerStandIn {
    /**
     * start() creates the server and the event map under the system-properties lock, and the
     * presence of the map marks the server as started. serve() checks the method, then the token
     * through member(), then the batch's id, sequential_id and events fields, before appending the
     * events to the member's list. events() returns a copy of that list.
     */
    public static final int PORT = Integer.getInteger("stubs.tracker.port", 48081);
    /** System property holding the base64 HMAC key shared with the web-service stand-in. */
    public static final String SECRET = "stubs.jwt.secret";
    private static final String EVENTS = "stubs.tracker.events";
    private static final Gson GSON = new Gson();

    private TrackerServerStandIn() {
    }

    /** Starts the server once per JVM; later calls return at once. Returns when it listens. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(EVENTS) != null) return;
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
                s.createContext("/events", TrackerServerStandIn::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "tracker-server-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            } catch (IOException e) {
                throw new IllegalStateException("tracker server stand-in did not start", e);
            }
            System.getProperties().put(EVENTS, new ConcurrentHashMap<String, List<Map<String, Object>>>());
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Tracker server stand-in on http://localhost:" + PORT + "/events");
        Thread.currentThread().join();
    }

    /** The events received so far for a member, oldest first. */
    public static List<Map<String, Object>> events(String member) {
        start();
        List<Map<String, Object>> list = store().get(member);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** The HMAC key of the tracker tokens: the system property, made once per JVM when unset. */
    public static byte[] secret() {
        Object key = System.getProperties().computeIfAbsent(SECRET,
                k -> Base64.getEncoder().encodeToString(new SecureRandom().generateSeed(32)));
        return Base64.getDecoder().decode((String) key);
    }

    private static Map<String, List<Map<String, Object>>> store() {
        return (Map<String, List<Map<String, Object>>>) System.getProperties().get(EVENTS);
    }

    private static void serve(HttpExchange x) throws IOException {
        try (x) {
            if (!"POST".equals(x.getRequestMethod())) {
                reply(x, 405, "method not allowed");
                return;
            }
            String member = member(x.getRequestHeaders().getFirst("Authorization"));
            if (member == null) {
                reply(x, 401, "invalid or expired token");
                return;
            }
            Map<String, Object> batch;
            try {
                GSON.fromJson(x.getRequestHeaders().getFirst("User-Agent"), Map.class).size();
                InputStream in = x.getRequestBody();
                if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("X-Content-Encoding"))) in = new GZIPInputStream(in);
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    batch = GSON.fromJson(r, Map.class);
                }
            } catch (RuntimeException | IOException e) {
                reply(x, 400, "unreadable request: " + e.getMessage());
                return;
            }
            Object events = batch == null ? null : batch.get("events");
            if (!(events instanceof List) || batch.get("id") == null || batch.get("sequential_id") == null) {
                reply(x, 400, "not an event batch");
                return;
            }
            store().computeIfAbsent(member, k -> Collections.synchronizedList(new ArrayList<>()))
                    .addAll((List<Map<String, Object>>) events);
            reply(x, 200, "{\"received\":" + ((List<?>) events).size() + "}");
        }
    }

    /** The token's subject if it is a tracker token signed with the shared key and not expired, else null. */
    private static String member(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String[] t = authorization.substring(7).trim().split("\\.");
        if (t.length != 3) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret(), "HmacSHA256"));
            byte[] expected = mac.doFinal((t[0] + "." + t[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(t[2]))) return null;
            Map<String, Object> claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[1]), StandardCharsets.UTF_8), Map.class);
            Object exp = claims.get("exp"), sub = claims.get("sub");
            if (!(exp instanceof Number) || ((Number) exp).longValue() * 1000 <= System.currentTimeMillis()) return null;
            return "tracker".equals(claims.get("aud")) && sub != null ? sub.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void reply(HttpExchange x, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
