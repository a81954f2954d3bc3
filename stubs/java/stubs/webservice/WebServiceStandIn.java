// Stands in for the app's web service (https://<app_domain>/nuride-api/api): HTTPS on localhost:48443, one in-memory store.
package stubs.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unchecked")
public final class WebServiceStandIn {
    public static final int PORT = Integer.getInteger("stubs.webservice.port", 48443);
    static final String API = "/nuride-api/api";
    static final String HOST = "localhost:" + PORT;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final long DAY = 86_400_000L;
    private static final String LIVE = "stubs.webservice.live";

    static Map<String, Object> data;
    static final Map<Integer, Member> members = new LinkedHashMap<>();
    static final AtomicInteger ids = new AtomicInteger(1000);
    static long tokenSeconds = 3600;
    /** The tokens' HMAC key: one per JVM, shared with the tracker event server stand-in, which checks the tracker tokens. */
    private static final byte[] secret = stubs.tracker.TrackerServerStandIn.secret();
    private static final List<Route> routes = new ArrayList<>();
    private static HttpsServer server;

    private WebServiceStandIn() {
    }

    /**
     * Starts the stand-in once; later calls return at once. Returns when it listens. A copy of this class
     * loaded by another class loader (another Robolectric sandbox) finds the live one through LIVE.
     */
    public static synchronized void start() {
        if (server != null || live() != WebServiceStandIn.class) return;
        try {
            data = load();
            Accounts.routes();
            Trips.routes();
            Rewards.routes();
            Community.routes();
            server = stubs.LocalHttps.start(PORT, WebServiceStandIn::serve, "web-service-stand-in");
            System.getProperties().put(LIVE, WebServiceStandIn.class);
        } catch (Exception e) {
            throw new IllegalStateException("web service stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Web service stand-in on https://" + HOST + API);
        Thread.currentThread().join();
    }

    private static Class<?> live() {
        Object c = System.getProperties().get(LIVE);
        return c instanceof Class ? (Class<?>) c : WebServiceStandIn.class;
    }

    /** Test hook: sets one key of the loaded brand (a feature flag such as has_partner_orgs). */
    public static synchronized void brand(String key, Object value) throws ReflectiveOperationException {
        start();
        if (live() != WebServiceStandIn.class) live().getMethod("brand", String.class, Object.class).invoke(null, key, value);
        else Community.brand().put(key, value);
    }

    /** Test hook: how many requests the stand-in logged under this key (contact_us, app_log ...). */
    public static synchronized int logged(String key) throws ReflectiveOperationException {
        start();
        if (live() != WebServiceStandIn.class) return (int) live().getMethod("logged", String.class).invoke(null, key);
        return ref(key).size();
    }

    /** Test hook: the lifetime in seconds of the tokens handed out from now on. */
    public static synchronized void tokenLifetime(long seconds) throws ReflectiveOperationException {
        start();
        if (live() != WebServiceStandIn.class) live().getMethod("tokenLifetime", long.class).invoke(null, seconds);
        else tokenSeconds = seconds;
    }

    private static Map<String, Object> load() throws IOException {
        InputStream in = WebServiceStandIn.class.getResourceAsStream("/webservice/data.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/resources/webservice/data.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Map.class);
        }
    }

    // ---------------------------------------------------------------- routing and envelope

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** Registers a handler; a * in the path matches one segment, read back with r.arg(n). */
    static void on(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replace("*", "([^/]+)")), h));
    }

    static final class Fail extends RuntimeException {
        final int code, http;
        final Object data;

        Fail(int http, int code, String message, Object data) {
            super(message);
            this.http = http;
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(int code, String message) {
        return new Fail(200, code, message, null);
    }

    static Fail notFound() {
        return new Fail(404, 404, "Not found", null);
    }

    /** A reply sent as it is, not in the envelope. */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static void serve(HttpExchange x) throws IOException {
        int http = 200;
        Object reply;
        try {
            String p = x.getRequestURI().getPath();
            if (!p.startsWith(API)) throw notFound();
            Req r = new Req(x, p.substring(API.length()));
            Route route = null;
            for (Route candidate : routes) {
                Matcher m = candidate.path.matcher(r.path);
                if (m.matches() && (candidate.method.equals(r.method) || candidate.method.equals("*"))) {
                    route = candidate;
                    r.args = new String[m.groupCount()];
                    for (int i = 0; i < r.args.length; i++) r.args[i] = m.group(i + 1);
                    break;
                }
            }
            if (route == null) throw notFound();
            synchronized (WebServiceStandIn.class) {
                r.member = Accounts.tokenMember(r.auth, 0);
                if (r.path.startsWith("/member") && r.member == null)
                    throw new Fail(401, 401, "Missing or expired token", null);
                Object d = route.handler.handle(r);
                reply = d instanceof Raw ? d : envelope(200, "OK", d);
            }
        } catch (Fail f) {
            http = f.http;
            reply = envelope(f.code, f.getMessage(), f.data);
        } catch (Exception e) {
            http = 500;
            reply = envelope(500, String.valueOf(e), null);
        }
        byte[] out = reply instanceof Raw ? ((Raw) reply).bytes : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", reply instanceof Raw ? ((Raw) reply).type : "application/json; charset=UTF-8");
        x.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> envelope(int code, String description, Object d) {
        return map("status", map("code", code, "description", description), "data", d);
    }

    // ---------------------------------------------------------------- requests

    static final class Req {
        final String method, path, auth;
        final Map<String, Object> query, body;
        final Map<String, byte[]> files = new HashMap<>();
        String[] args;
        Member member;

        Req(HttpExchange x, String path) throws IOException {
            this.method = x.getRequestMethod();
            this.path = path;
            this.auth = x.getRequestHeaders().getFirst("Authorization");
            this.query = form(x.getRequestURI().getRawQuery());
            byte[] raw = readAll(x.getRequestBody());
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json")) body = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), Map.class);
            else if (type.startsWith("multipart/form-data")) body = multipart(raw, type.substring(type.indexOf("boundary=") + 9));
            else body = form(new String(raw, StandardCharsets.UTF_8));
        }

        Object get(String key) {
            return body.containsKey(key) ? body.get(key) : query.get(key);
        }

        String s(String key) {
            Object v = get(key);
            return v == null ? null : String.valueOf(v);
        }

        int i(String key, int def) {
            return get(key) == null ? def : num(get(key)).intValue();
        }

        long l(String key) {
            return num(get(key)).longValue();
        }

        boolean b(String key) {
            return bool(get(key));
        }

        int arg(int n) {
            return Integer.parseInt(args[n]);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Parses a form body or query string; PHP-style keys (a[b], a[0][c], a[], a.b) nest. */
    static Map<String, Object> form(String s) {
        Map<String, Object> root = new LinkedHashMap<>();
        if (s != null) for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            put(root, decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
        return (Map<String, Object>) lists(root);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void put(Map<String, Object> root, String key, Object value) {
        String k = key.replaceAll("\\.([^.\\[]+)", "[$1]");
        int b = k.indexOf('[');
        List<String> parts = new ArrayList<>();
        parts.add(b < 0 ? k : k.substring(0, b));
        if (b >= 0 && k.endsWith("]")) parts.addAll(List.of(k.substring(b + 1, k.length() - 1).split("\\]\\[", -1)));
        Object cur = root;
        for (int i = 0; i < parts.size(); i++) {
            boolean last = i == parts.size() - 1;
            if (cur instanceof List) {
                Object next = last ? value : new LinkedHashMap<String, Object>();
                ((List<Object>) cur).add(next);
                cur = next;
                continue;
            }
            Map<String, Object> m = (Map<String, Object>) cur;
            if (last) {
                m.put(parts.get(i), value);
            } else {
                boolean list = parts.get(i + 1).isEmpty();
                cur = m.computeIfAbsent(parts.get(i), x -> list ? new ArrayList<>() : new LinkedHashMap<>());
            }
        }
    }

    /** Maps whose keys are all indexes become lists in index order. */
    private static Object lists(Object o) {
        if (o instanceof List) return ((List<Object>) o).stream().map(WebServiceStandIn::lists).collect(Collectors.toList());
        if (!(o instanceof Map)) return o;
        Map<String, Object> m = (Map<String, Object>) o;
        m.replaceAll((k, v) -> lists(v));
        if (m.isEmpty() || !m.keySet().stream().allMatch(k -> k.matches("\\d+"))) return m;
        return new TreeMap<>(m.entrySet().stream().collect(Collectors.toMap(e -> Integer.parseInt(e.getKey()), Map.Entry::getValue)))
                .values().stream().collect(Collectors.toList());
    }

    private static Map<String, Object> multipart(byte[] raw, String boundary) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String content = part.substring(head + 4).replaceAll("(\r\n)+$", "");
            if (headers.contains("filename=")) fields.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            else put(fields, name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    // ---------------------------------------------------------------- values

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Number num(Object o) {
        if (o instanceof Number) return (Number) o;
        if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
        String s = o == null ? "" : o.toString().trim();
        if (s.isEmpty() || s.equals("null")) return 0;
        return s.matches("-?\\d+") ? (Number) Long.valueOf(s) : (Number) Double.valueOf(s);
    }

    static int i(Object o) {
        return num(o).intValue();
    }

    static long l(Object o) {
        return num(o).longValue();
    }

    static double d(Object o) {
        return num(o).doubleValue();
    }

    static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : o != null && (o.toString().equals("true") || o.toString().equals("1"));
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    /** Form strings as JSON values: "true" a boolean, "12" and "1.5" numbers (a leading 0 keeps text). */
    static Object typed(Object o) {
        if (o instanceof Map) {
            Map<String, Object> r = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> r.put(k, typed(v)));
            return r;
        }
        if (o instanceof List) return ((List<Object>) o).stream().map(WebServiceStandIn::typed).collect(Collectors.toList());
        if (!(o instanceof String)) return o;
        String s = (String) o;
        if (s.equals("true") || s.equals("false")) return Boolean.valueOf(s);
        if (s.matches("-?(0|[1-9]\\d{0,17})")) return Long.valueOf(s);
        if (s.matches("-?(0|[1-9]\\d*)\\.\\d+")) return Double.valueOf(s);
        return s;
    }

    static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static List<Object> list(Object o) {
        if (o instanceof List) return (List<Object>) o;
        if (o == null || "".equals(o)) return new ArrayList<>();
        if (o instanceof String && ((String) o).contains(",")) return new ArrayList<>(List.of(((String) o).split(",")));
        List<Object> l = new ArrayList<>();
        l.add(o);
        return l;
    }

    /** Reference data from the data file: the list under key. */
    static List<Map<String, Object>> ref(String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static Map<String, Object> byId(Collection<Map<String, Object>> items, int id) {
        return find(items, o -> i(o.get("id")) == id);
    }

    static Map<String, Object> find(Collection<Map<String, Object>> items, Predicate<Map<String, Object>> p) {
        return items.stream().filter(p).findFirst().orElse(null);
    }

    /** Stores a record: an id of 0 or less adds it with a new id, another replaces the record with that id. */
    static Map<String, Object> upsert(List<Map<String, Object>> items, Map<String, Object> record) {
        int id = i(record.get("id"));
        if (id <= 0) {
            record.put("id", ids.incrementAndGet());
            items.add(record);
        } else {
            Map<String, Object> old = byId(items, id);
            if (old == null) throw notFound();
            items.set(items.indexOf(old), record);
        }
        return record;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Miles between two points. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static boolean matches(Object text, String search) {
        return search == null || search.isEmpty() || (text != null && text.toString().toLowerCase().contains(search.toLowerCase()));
    }

    // ---------------------------------------------------------------- tokens

    static String jwt(int memberId, String audience, long seconds) {
        long now = now() / 1000;
        String head = b64(GSON.toJson(map("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        String body = b64(GSON.toJson(map("sub", String.valueOf(memberId), "iss", HOST, "aud", audience,
                "iat", now, "exp", now + seconds)).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    /** The claims of a token signed here, or null. */
    static Map<String, Object> claims(String token) {
        String[] t = token == null ? new String[0] : token.split("\\.");
        if (t.length != 3 || !MessageDigest.isEqual(sign(t[0] + "." + t[1]).getBytes(StandardCharsets.UTF_8),
                t[2].getBytes(StandardCharsets.UTF_8))) return null;
        try {
            return GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[1]), StandardCharsets.UTF_8), Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return b64(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- members

    static final class Member {
        final int id = ids.incrementAndGet();
        final long joined = now();
        String email, password, first, last, username, language, device, verifyCode, photoType;
        int region, failedLogins, orgId, affiliationId, subgroupId, deleteReason;
        boolean verified;
        byte[] photo;
        final Map<String, List<Map<String, Object>>> lists = new HashMap<>();
        final Map<String, Map<String, Object>> docs = new HashMap<>();
        final Map<Long, Integer> daysOff = new TreeMap<>();
        final Map<Integer, Integer> preferences = new HashMap<>();

        List<Map<String, Object>> list(String key) {
            return lists.computeIfAbsent(key, k -> new ArrayList<>());
        }

        Map<String, Object> doc(String key) {
            return docs.computeIfAbsent(key, k -> new LinkedHashMap<>());
        }

        Map<String, Object> location(int type) {
            return find(list("locations"), o -> i(o.get("type")) == type);
        }
    }

    static Member member(int id) {
        Member m = members.get(id);
        if (m == null) throw fail(404, "No such member");
        return m;
    }
}
