// Stands in for the outside servers the app's model calls directly (USPS, fueleconomy.gov, Google Routes, OpenTripPlanner):
// one HTTPS server on localhost:443 that hands each request to the handler of its Host header; the JVM's hosts file
// (-Djdk.net.hosts.file, stubs/resources/outside/hosts) points those host names at this machine.
package stubs.outside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OutsideHostsStandIn {
    public static final int PORT = 443;
    private static final String LIVE = "stubs.outside.live";
    private static final Map<String, Host> hosts = new LinkedHashMap<>();
    private static HttpsServer server;

    /** One host's handler: the reply to a request (method, path, decoded query, body). */
    interface Host {
        Reply handle(String method, String path, Map<String, String> query, String body) throws Exception;
    }

    static final class Reply {
        final int status;
        final String type, body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply xml(String body) {
        return new Reply(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    static Reply json(int status, String body) {
        return new Reply(status, "application/json; charset=UTF-8", body);
    }

    private OutsideHostsStandIn() {
    }

    /**
     * Starts the server once; later calls return at once. Returns when it listens (waiting while another JVM holds the port). A copy of this class loaded by
     * another class loader (another Robolectric sandbox) sees the live one through the system property LIVE.
     */
    public static synchronized void start() {
        if (server != null || System.getProperties().get(LIVE) != null) return;
        try {
            hosts.put("secure.shippingapis.com", new Usps());
            hosts.put("www.fueleconomy.gov", new FuelEconomy());
            hosts.put("routes.googleapis.com", new GoogleRoutes());
            hosts.put("otp.transit-planner.example", new TripPlanner());
            server = stubs.LocalHttps.start(PORT, OutsideHostsStandIn::serve, "outside-hosts-stand-in");
            System.getProperties().put(LIVE, OutsideHostsStandIn.class);
        } catch (Exception e) {
            throw new IllegalStateException("outside hosts stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Outside hosts stand-in on https://localhost:" + PORT + " for " + hosts.keySet());
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange x) throws IOException {
        Reply reply;
        try {
            String name = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            Host host = hosts.get(name);
            reply = host == null ? json(404, "{\"error\":\"unknown host " + name + "\"}")
                    : host.handle(x.getRequestMethod(), x.getRequestURI().getPath(), query(x.getRequestURI().getRawQuery()),
                    new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = json(500, "{\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", reply.type);
        x.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int e = pair.indexOf('=');
            if (!pair.isEmpty()) q.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A data file of stubs/resources/outside: from the class path, else from the source tree. */
    static String data(String name) throws IOException {
        InputStream in = OutsideHostsStandIn.class.getResourceAsStream("/outside/" + name);
        if (in == null) in = Files.newInputStream(Paths.get("stubs/resources/outside/" + name));
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }
}
