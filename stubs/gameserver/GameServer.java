// Stand-in for the game's HTTP server (API, push, news feed and event collectors), which can't be had: a small
// server on 127.0.0.1 that speaks the app's wire format (AES/ECB + Base64 bodies) and keeps state.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {

    /** Answers one request: a JsonElement (the envelope's data), a Reply, or null (no data). */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    public static final class Request {
        public final String method, base, path;
        public final Map<String, String> params, query;
        public final Headers headers;
        public final JsonObject body;
        public final UserState user;

        Request(String method, String base, String path, Map<String, String> params, Map<String, String> query,
                Headers headers, JsonObject body, UserState user) {
            this.method = method;
            this.base = base;
            this.path = path;
            this.params = params;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.user = user;
        }

        public String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }

        public int param(String name) {
            return Integer.parseInt(params.get(name));
        }

        public String str(String key, String def) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : def;
        }

        public double num(String key, double def) {
            return body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsDouble() : def;
        }
    }

    public static final class Reply {
        public int status = 200, code;
        public String message = "ok", contentType = "application/json";
        public JsonElement data;
        public JsonObject raw;
        public byte[] bytes;

        public static Reply ok(JsonElement data) {
            Reply r = new Reply();
            r.data = data;
            return r;
        }

        public static Reply error(int code, String message) {
            Reply r = new Reply();
            r.code = code;
            r.message = message;
            return r;
        }

        /** Answered as given, without the code/message/data envelope. */
        public static Reply raw(JsonObject json) {
            Reply r = new Reply();
            r.raw = json;
            return r;
        }

        public static Reply bytes(String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.bytes = bytes;
            return r;
        }

        JsonObject json() {
            if (raw != null) return raw;
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            if (data != null) o.add("data", data);
            return o;
        }
    }

    private record Route(String method, String base, String[] parts, Handler handler) {}

    static final Gson GSON = new Gson();
    public final String secretKey;
    public Random random = new Random();
    public Clock clock = Clock.systemDefaultZone();
    /** Bases answered in plain JSON; every other base answers encrypted. */
    public final Set<String> plainBases = new HashSet<>(Set.of("feed"));
    /** Payloads the app's analytics uploaded to the event collector, oldest first. */
    public final List<JsonObject> eventReports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Batches the Trident event reporter submitted, oldest first. */
    public final List<JsonObject> tridentReports = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, UserState> users = new LinkedHashMap<>();
    private UserState guest;
    private int seq;
    private HttpServer http;
    private ExecutorService executor;

    public GameServer(String secretKey) {
        this.secretKey = secretKey;
        guest = newUser("");
        GameRoutes.install(this);
        NewsRoutes.install(this);
        AutopilotRoutes.install(this);
        plainBases.add("events");
        route("POST", "events", "collect", r -> {
            eventReports.add(r.body);
            return null;
        });
        TridentRoutes.install(this);
        FeedbackRoutes.install(this);
    }

    public synchronized void route(String method, String base, String pathPattern, Handler h) {
        routes.add(new Route(method, base, pathPattern.split("/"), h));
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gameserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public String baseUrl(String base) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + base + "/";
    }

    public String apiBaseUrl() {
        return baseUrl("api");
    }

    public String pushBaseUrl() {
        return baseUrl("push");
    }

    public String newsBaseUrl() {
        return baseUrl("feed");
    }

    // ---- users

    /** The user a request with this X-Dog-Token acts on: the guest for an empty or unknown token. */
    public synchronized UserState user(String token) {
        UserState u = token == null ? null : users.get(token);
        return u != null ? u : guest;
    }

    public synchronized UserState guest() {
        return guest;
    }

    public synchronized UserState userByUid(String uid) {
        for (UserState u : users.values()) if (u.uid.equals(uid)) return u;
        return null;
    }

    /** Finds the user signed in from this device, or creates one (what API user/login does). */
    public synchronized UserState addUser(String deviceId) {
        UserState u = findUser(deviceId);
        return u != null ? u : newUser(deviceId);
    }

    public synchronized UserState findUser(String deviceId) {
        for (UserState u : users.values()) if (!deviceId.isEmpty() && deviceId.equals(u.deviceId)) return u;
        return null;
    }

    synchronized UserState newUser(String deviceId) {
        int n = ++seq;
        UserState u = new UserState("u" + (100000 + n), Long.toHexString(random.nextLong()) + Integer.toHexString(n),
                Long.toString(78_364_164_096L + n * 7919L, 36).toUpperCase(), deviceId, clock.millis() / 1000);
        u.roll(today());
        users.put(u.token, u);
        return u;
    }

    synchronized void removeUser(UserState u) {
        users.remove(u.token);
        if (u == guest) guest = newUser("");
    }

    synchronized List<UserState> users() {
        return new ArrayList<>(users.values());
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    long nowSec() {
        return clock.millis() / 1000;
    }

    // ---- wire format

    private Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    public String encrypt(String json) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(out) + "\n";
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.getMimeDecoder().decode(text.trim());
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
    }

    private Route find(String method, String base, String[] parts, Map<String, String> params) {
        Route best = null;
        int bestLiterals = -1;
        for (Route r : routes) {
            if (!r.method.equals(method) || !r.base.equals(base) || r.parts.length != parts.length) continue;
            int literals = 0;
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (r.parts[i].startsWith("{")) continue;
                match = r.parts[i].equals(parts[i]);
                literals++;
            }
            if (match && literals > bestLiterals) {
                best = r;
                bestLiterals = literals;
            }
        }
        if (best != null) {
            for (int i = 0; i < parts.length; i++) {
                String p = best.parts[i];
                if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), decode(parts[i]));
            }
        }
        return best;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String[] split = ex.getRequestURI().getRawPath().replaceFirst("^/", "").split("/", 2);
            String base = split[0], path = split.length > 1 ? split[1] : "";
            Map<String, String> params = new HashMap<>(), query = new HashMap<>();
            Route route;
            synchronized (this) {
                route = find(ex.getRequestMethod(), base, path.split("/"), params);
            }
            if (route == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) query.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject()
                    : JsonParser.parseString(text.startsWith("{") ? text : decrypt(text)).getAsJsonObject();
            Reply reply;
            synchronized (this) {
                UserState user = user(ex.getRequestHeaders().getFirst("X-Dog-Token"));
                user.roll(today());
                Object result = route.handler.handle(new Request(ex.getRequestMethod(), base, path, params, query,
                        ex.getRequestHeaders(), body, user));
                reply = result instanceof Reply ? (Reply) result : Reply.ok((JsonElement) result);
                user.lastSeen = nowSec();
            }
            if (reply.bytes != null) {
                send(ex, reply.status, reply.contentType, reply.bytes);
            } else {
                String json = GSON.toJson(reply.json());
                send(ex, reply.status, reply.contentType,
                        (plainBases.contains(base) ? json : encrypt(json)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
