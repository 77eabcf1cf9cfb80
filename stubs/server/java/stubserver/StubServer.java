/*
 * Serves JSON through a JDK HttpServer bound to 127.0.0.1. The constructor reads /seed.json from
 * the classpath and deep-copies each top-level array into a named synchronized table; start() has
 * each route class register its handlers, then listens. serve() strips the leading slash and
 * merges query, form or JSON-body primitives into Req.params, with body keys overwriting query
 * keys. It then wraps the handler's Gson-serialized result in an envelope with code 0. A Fail
 * supplies its own code and message, any other exception gives 500, and the HTTP status is 200
 * either way. find() scans a table under its lock for a matching long key, and nextId() counts up
 * from 1001.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's server (not the real one): a JDK HttpServer on 127.0.0.1 answering the
 * paths the Retrofit services call with the envelope {"code":0,"message":"ok","data":...}.
 * Its state lives in memory, seeded from seed.json (each top-level array becomes a table);
 * route classes (one a module) register their paths in {@link #start(int)}.
 * Run alone: java stubserver.StubServer [port]
 */
public class StubServer {

    /** One path's answer: the returned object becomes the envelope's data. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A failed envelope: code and message as the server sends them. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Query, form and JSON body parameters of one request, merged. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public JsonElement body;

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new Fail(400, "缺少参数 " + key);
            }
            return v;
        }

        public long getLong(String key, long def) {
            String v = params.get(key);
            return v == null || v.isEmpty() || "null".equals(v) ? def : Long.parseLong(v);
        }

        public int getInt(String key, int def) {
            return (int) getLong(key, def);
        }

        public double getDouble(String key, double def) {
            String v = params.get(key);
            return v == null || v.isEmpty() || "null".equals(v) ? def : Double.parseDouble(v);
        }
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** The seed data, as read. */
    public final JsonObject seed;
    private HttpServer http;

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject().deepCopy());
                }
            }
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer();
        // each module's paths
        BaseRoutes.register(server);
        MapRoutes.register(server);
        HyRoutes.register(server);
        DjRoutes.register(server);
        ZxRoutes.register(server);
        ZcRoutes.register(server);
        server.listen(port);
        return server;
    }

    public void route(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, handler);
    }

    /** A named table of stored rows (seeded or posted). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public JsonObject find(String table, String key, long value) {
        synchronized (table(table)) {
            for (JsonObject row : table(table)) {
                if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsLong() == value) {
                    return row;
                }
            }
        }
        return null;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Distance in metres from a row with lat and lng to (lat, lng). */
    public static double distance(JsonObject row, double lat, double lng) {
        return distance(row.get("lat").getAsDouble(), row.get("lng").getAsDouble(), lat, lng);
    }

    /** Money and kilometres to two decimals. */
    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void listen(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Req req = new Req(path);
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            req.body = JsonParser.parseString(body);
            if (req.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : req.body.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            parseForm(body, req.params);
        }
        JsonObject envelope = new JsonObject();
        Handler handler = routes.get(path);
        try {
            if (handler == null) {
                throw new Fail(404, "no such path: " + path);
            }
            envelope.add("data", GSON.toJsonTree(handler.handle(req)));
            envelope.addProperty("code", 0);
            envelope.addProperty("message", "ok");
        } catch (Fail f) {
            envelope.addProperty("code", f.code);
            envelope.addProperty("message", f.getMessage());
        } catch (Exception e) {
            envelope.addProperty("code", 500);
            envelope.addProperty("message", String.valueOf(e));
        }
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in on " + server.baseUrl());
    }
}
