/*
 * Keeps the seed as one mutable JsonObject that routes read and edit in place, so changes last
 * only while the process runs. The constructor parses the seed before the route groups register,
 * as some read state at once. serve strips the leading slash, looks the path up, parses the body
 * and runs the route under the server's lock; Fail and success alike go out with HTTP status 200,
 * the outcome being in the body's code. Sessions map a random UUID token to a phone, which
 * Call.merchant turns back into the merchant record; static names without a dot get .html.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (not to be had here): a small HTTP server on 127.0.0.1 that
 * serves the app's API paths from in-memory state, started from the seed file
 * stubs/backend/seed.json. Every answer is {code, msg, data}; code 200 is success. Each route
 * group registers its paths in its own class (KssRoutes, ...). Paths under /static/ (the pages and
 * images that the seed links to) are served from the files in static/ beside the seed.
 * Run: java ... backend.BackendServer [port] [seed file]
 */
public final class BackendServer {

    /** One API path: computes the data of a successful answer, or throws {@link Fail}. */
    public interface Route {
        Object handle(Call call) throws Fail;
    }

    /** A refused request: the answer carries this code and message. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(500, msg);
        }
    }

    /** One request: its JSON body and the session's merchant (the body's appToken). */
    public final class Call {
        public final JsonObject body;
        public final String token;

        Call(JsonObject body, String token) {
            this.body = body;
            this.token = token;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The logged-in merchant's record (password, info, ...); refuses without a session. */
        public JsonObject merchant() throws Fail {
            String phone = token == null ? null : sessions.get(token);
            if (phone == null) throw new Fail(401, "登录已失效，请重新登录");
            return merchantByPhone(phone);
        }
    }

    public final JsonObject state;
    public final Map<String, String> sessions = new HashMap<>();
    /** The SMS codes sent, by phone (the SMS gateway's part: they are also printed). */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final Path staticDir;
    private HttpServer http;

    public BackendServer(String seedPath) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        staticDir = Paths.get(seedPath).toAbsolutePath().resolveSibling("static");
        KssRoutes.register(this);
        SvipRoutes.register(this);
        MineRoutes.register(this);
        CardRoutes.register(this);
        AuthRoutes.register(this);
        TradeRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public JsonObject merchantByPhone(String phone) {
        for (JsonElement m : state.getAsJsonArray("merchants")) {
            if (phone.equals(m.getAsJsonObject().getAsJsonObject("info").get("phone").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens a session for the merchant and returns its token. */
    public String login(String phone) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        return token;
    }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/static/", this::serveFile);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        JsonObject answer = new JsonObject();
        Route route = routes.get(path);
        try {
            if (route == null) throw new Fail(404, "接口不存在: " + path);
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject json = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            Object data = route.handle(new Call(json, json.has("appToken") ? json.get("appToken").getAsString() : null));
            answer.addProperty("code", 200);
            answer.addProperty("msg", "成功");
            answer.add("data", gson.toJsonTree(data));
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A page (name.html) or image from static/; 404 when there is none. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = staticDir.resolve(name.contains(".") ? name : name + ".html");
        byte[] bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String seed = args.length > 1 ? args[1] : "stubs/backend/seed.json";
        new BackendServer(seed).start(port);
        System.out.println("[backend] stand-in server on http://127.0.0.1:" + port + "/");
    }
}
