/*
 * Stand-in for the app's backend: the API behind ApiClient (the api/store/... paths of ApiInterface) and
 * the geocoding lookup (maps/api/geocode/json). The real backend can't be had; this small server
 * keeps its state in memory, seeded from seed.json, and each endpoint does its work on that state:
 * it checks the store id and server token, validates, changes the state and answers from it.
 * Answers use the JSON names of the app's models; failures answer {"success":false,"error_code":N}.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.veldedor.store.server.StubServer
 *          -Dexec.classpathScope=test [-Dport=PORT]   (default 8080; a first argument also sets it)
 * Tests: StubServer.start() serves on a free port and returns the base URL; StubServer.reset()
 * reloads the seed; drop(path) makes a path's requests fail as a lost connection does.
 */
package com.veldedor.store.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public class StubServer {

    /** The store id and server token sent don't name a logged-in store. */
    public static final int ERROR_INVALID_TOKEN = 999;

    public static final Gson GSON = new Gson();

    private static StubServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> dropped = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final NanoHTTPD http;
    private JsonObject state;

    /** One endpoint: returns the reply (a JsonElement or any object Gson writes), or throws ApiError. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer {"success":false,"error_code":code}. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code) {
            super("error_code " + code);
            this.code = code;
        }
    }

    /** One request: query parameters, multipart text parts and a JSON body, read alike by name. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        /** Multipart file parts: part name -> temporary file (read it inside the handler). */
        public final Map<String, String> files = new HashMap<>();
        /** The body parsed as JSON (JSON bodies come as text/plain); empty when there is none. */
        public JsonObject json = new JsonObject();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A text part, query parameter or top-level JSON field as text; null when absent. */
        public String str(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement e = json.get(name);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public boolean bool(String name) {
            return Boolean.parseBoolean(str(name));
        }

        public int integer(String name, int fallback) {
            try {
                return (int) Double.parseDouble(str(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public double number(String name, double fallback) {
            try {
                return Double.parseDouble(str(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public StubServer(int port) {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return StubServer.this.serve(session);
            }
        };
        // Each handler class registers its paths.
        LoginApi.register(this);
        ProfileApi.register(this);
        InstantOrderApi.register(this);
        HistoryApi.register(this);
        OrdersApi.register(this);
        WalletApi.register(this);
        ProductsApi.register(this);
        SettingsApi.register(this);
        PromoApi.register(this);
        GeocodeApi.register(this);
        load();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        StubServer server = new StubServer(port);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in server at http://127.0.0.1:" + port + "/ (Ctrl+C stops it)");
    }

    /** Starts one server per JVM on a free port (once) and returns its base URL, ending in "/". */
    public static synchronized String start() {
        if (running == null) {
            try {
                StubServer server = new StubServer(0);
                server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                running = server;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + running.http.getListeningPort() + "/";
    }

    /** The server started by start(), e.g. for a test to read or arrange its state. */
    public static StubServer get() {
        return running;
    }

    /** Reloads the seed into the server started by start(). */
    public static synchronized void reset() {
        if (running != null) {
            running.load();
        }
    }

    private synchronized void load() {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        uploads.clear();
        dropped.clear();
    }

    /** Until the next reset, closes the connection of each request to path without an answer. */
    public synchronized void drop(String path) {
        dropped.add(path);
    }

    // ---- for the handler classes ----

    /** Serves path (no leading slash, e.g. "api/store/login") with handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The whole state (the seed's top-level keys). */
    public JsonObject state() {
        return state;
    }

    /** The state's top-level array under key (created empty when the seed has none). */
    public JsonArray list(String key) {
        if (!state.has(key)) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    /** The element of the state's array key whose field has the value (compared as text), or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The store named by the request's store_id whose server_token matches; else ApiError 999. */
    public JsonObject auth(Req req) {
        return auth(req, "store_id");
    }

    /** As auth(req), for requests that send the store id under another name (id, user_id...). */
    public JsonObject auth(Req req, String idField) {
        JsonObject store = find("stores", "_id", String.valueOf(req.str(idField)));
        String token = req.str("server_token");
        if (store == null || token == null || !token.equals(store.get("server_token").getAsString())) {
            throw new ApiError(ERROR_INVALID_TOKEN);
        }
        return store;
    }

    /** A new reply {"success":true}; add the fields the model reads. */
    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    /** A new reply {"success":true,"message":code} (shown by the app as string message_<code>). */
    public static JsonObject ok(int message) {
        JsonObject reply = ok();
        reply.addProperty("message", message);
        return reply;
    }

    /** Any object (e.g. one of the app's models) as a JSON tree. */
    public static JsonElement tree(Object o) {
        return GSON.toJsonTree(o);
    }

    /** A new 24-hex-digit id, as the backend's record ids look. */
    public String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            id.append(Character.forDigit(random.nextInt(16), 16));
        }
        return id.toString();
    }

    /** Keeps an uploaded file part; returns its path, served by GET at base URL + path; null if absent. */
    public String saveUpload(Req req, String part) throws IOException {
        String file = req.files.get(part);
        if (file == null) {
            return null;
        }
        String path = "uploads/" + newId() + ".jpg";
        uploads.put(path, Files.readAllBytes(Paths.get(file)));
        return path;
    }

    // ---- HTTP ----

    private synchronized NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String path = session.getUri().replaceAll("^/+", "");
        Req req = new Req(session.getMethod().name(), path);
        if (dropped.contains(path)) {
            // Thrown past NanoHTTPD's session, which then closes the socket unanswered.
            throw new IllegalStateException("dropped " + path);
        }
        try {
            if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
                session.parseBody(req.files);
                String body = req.files.remove("postData");
                if (body != null && body.trim().startsWith("{")) {
                    req.json = JsonParser.parseString(body).getAsJsonObject();
                }
            }
            for (Map.Entry<String, List<String>> p : session.getParameters().entrySet()) {
                String value = p.getValue().isEmpty() ? null : p.getValue().get(0);
                String file = req.files.get(p.getKey());
                if (file != null && value == null) {
                    // A part with a Content-Type but no file name (every Retrofit text part) is kept
                    // by NanoHTTPD as a file: it is text.
                    // An empty part gets no file: its path is "".
                    value = file.isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    req.files.remove(p.getKey());
                }
                if (!req.files.containsKey(p.getKey()) && value != null) {
                    req.params.put(p.getKey(), value);
                }
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                byte[] upload = uploads.get(path);
                if (upload != null) {
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/jpeg",
                            new java.io.ByteArrayInputStream(upload), upload.length);
                }
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
                        NanoHTTPD.MIME_PLAINTEXT, "no endpoint " + path);
            }
            Object reply;
            try {
                reply = handler.handle(req);
            } catch (ApiError e) {
                JsonObject failure = new JsonObject();
                failure.addProperty("success", false);
                failure.addProperty("error_code", e.code);
                reply = failure;
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json",
                    reply instanceof JsonElement ? reply.toString() : GSON.toJson(reply));
        } catch (Exception e) {
            e.printStackTrace();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR,
                    NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
        }
    }
}
