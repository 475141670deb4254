// Stand-in for the app maker's API server, which can't be had: the HTTP server, its router and the reply helpers.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API from the seed data (stubs/server/seed.json, or the file named by the system property
 * stubs.server.seed), keeping what the app sends in memory. Run it with main (port from the first argument or
 * the system property stubs.server.port, default 8089), or in-process with start(port) and stop(). Requests are
 * logged when run by main or with -Dstubs.server.log=true.
 */
public final class ApiServer {

    /**
     * serializeNulls writes null properties as JSON null, so an envelope with no message still
     * sends "message": null. disableHtmlEscaping keeps characters such as < > = & literal in the
     * output.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * Filled only by the static block below. handle takes the first route whose method and pattern
     * match, so registration order decides which of two overlapping patterns wins.
     */
    private static final List<Route> ROUTES = new ArrayList<>();
    /**
     * Set by start and cleared by stop; start also replaces executor and store. Handlers never
     * read store directly: each request works on the Request.store captured when it arrived.
     */
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static boolean verbose;

    static {
        ContainerApi.register();
        EventApi.register();
        AttendeeApi.register();
        CommentApi.register();
        MessageApi.register();
        ContentApi.register();
        MediaApi.register();
        LinkedinApi.register();
    }

    private ApiServer() {
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        // A first argument that is not a number fails here with NumberFormatException, before the
        // server starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.server.port", 8089);
        System.out.println("API server at " + start(port));
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) with fresh seed data; returns its base URL.
     */
    public static synchronized String start(int port) throws IOException {
        // Stopping first lets a second start free the old port and threads. The new Store replaces
        // all in-memory changes with fresh seed data.
        stop();
        System.setProperty("java.awt.headless", "true");
        // Backlog 0 lets the system choose its default. With port 0 the OS picks a free port,
        // which is why the URL is built from getAddress() rather than from the argument.
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        // Store keeps the base URL so handlers can build absolute links, such as the e-mail
        // validation link printed by AttendeeApi.
        store = new Store(base);
        httpServer.createContext("/", ApiServer::exchange);
        // Each concurrent request may get its own thread, but handle runs every handler inside a
        // lock on the store, so handlers still run one at a time.
        executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.start();
        server = httpServer;
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            // A delay of 0 closes the server without waiting for exchanges in progress, and
            // shutdownNow interrupts their threads. store is kept, so the last data can still be
            // read or changed.
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The operator's change of an event: a newer version, with each text "from" in its record (event, content) now "to".
     */
    public static void updateEvent(String eventId, String from, String to) {
        // Takes a local copy so the lock and the call use the same Store even if start swaps it
        // meanwhile. start must have run first: synchronizing on a null store throws
        // NullPointerException.
        Store current = store;
        synchronized (current) {
            current.updateEvent(eventId, from, to);
        }
    }

    /**
     * The operator's refusal of every token issued so far: the apps' next calls are answered 401.
     */
    public static void revokeTokens() {
        Store current = store;
        // Uses the same lock as handle, so a request already in progress finishes with its session
        // before the tokens go.
        synchronized (current) {
            current.sessions.clear();
        }
    }

    /**
     * The regex must match the whole path (matches, not find). Its capture groups reach handlers
     * through Request.group, e.g. "/api/attendee/([^/]+)/list" gives the event id as group 1.
     */
    static void route(String method, String regex, boolean auth, Handler handler) {
        ROUTES.add(new Route(method, Pattern.compile(regex), auth, handler));
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Response response;
        try {
            // An ApiError becomes an envelope whose HTTP status equals its code. Any other
            // Throwable is printed and answered 500, with the exception's text in the message.
            response = handle(exchange);
        } catch (ApiError e) {
            response = json(e.code, envelope(e.code, e.getMessage()));
        } catch (Throwable e) {
            e.printStackTrace();
            response = json(500, envelope(500, "Server error: " + e));
        }
        if (verbose || Boolean.getBoolean("stubs.server.log")) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + response.status);
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        // A length of -1 tells HttpExchange there is no body. Writing the empty array below is
        // still harmless.
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Response handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // Query parameters are read before the body, so they come first in each list. Because
        // Request.get returns the first value, ?id=1 with body id=2 gives "1".
        Map<String, List<String>> params = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        // The body is always parsed as form-urlencoded, whatever its content type.
        readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // 7 is the length of "Bearer ". Any other scheme, or no header, gives a null token.
        String accessToken = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;

        Store current = store;
        for (Route route : ROUTES) {
            Matcher matcher = route.pattern.matcher(path);
            // The method is compared exactly. A path that matches only with another method keeps
            // searching and ends in 404.
            if (!route.method.equals(method) || !matcher.matches()) {
                continue;
            }
            // One lock per Store serialises every handler, so handlers change the shared
            // JsonObjects with no locking of their own.
            synchronized (current) {
                Request request = new Request(current, path, params, matcher, current.session(accessToken));
                // Routes registered without auth also run when there is no session, with session
                // null. Routes with auth answer an OAuth-style error body here, not the status
                // envelope.
                if (route.auth && request.session == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error", "invalid_token");
                    error.addProperty("error_description", "The access token is missing, unknown or expired.");
                    return json(401, error);
                }
                return route.handler.handle(request);
            }
        }
        throw new ApiError(404, "Not found: " + method + " " + path);
    }

    private static void readForm(String form, Map<String, List<String>> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        // "a=1&a=2&b" gives a:["1","2"] and b:[""]. URLDecoder also turns "+" into a space.
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /* ---------- replies ---------- */

    static JsonObject envelope(int code, String message) {
        // message may be null, which is written as JSON null because of serializeNulls.
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.add("status", status);
        return envelope;
    }

    /**
     * The API's answer {status:{code:200}, content, metadata, data}; metadata and data only when given.
     */
    static Response ok(JsonElement content, JsonElement metadata, JsonElement data) {
        return ok(null, content, metadata, data);
    }

    static Response ok(String message, JsonElement content, JsonElement metadata, JsonElement data) {
        JsonObject envelope = envelope(200, message);
        // content is always added, so ok(null) answers "content": null.
        envelope.add("content", content);
        if (metadata != null) {
            envelope.add("metadata", metadata);
        }
        if (data != null) {
            envelope.add("data", data);
        }
        return json(200, envelope);
    }

    static Response ok(JsonElement content) {
        return ok(content, null, null);
    }

    static Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An error answer: the envelope with this code and message, sent with the same HTTP status.
     */
    static ApiError error(int code, String message) {
        // Returns the error without throwing it; callers write "throw error(...)", which lets the
        // compiler see that the branch ends.
        return new ApiError(code, message);
    }

    /* ---------- types ---------- */

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.auth = auth;
            this.handler = handler;
        }
    }

    static final class Request {
        final Store store;
        final String path;
        final Map<String, List<String>> params;
        final Matcher matcher;
        final Store.Session session;

        Request(Store store, String path, Map<String, List<String>> params, Matcher matcher, Store.Session session) {
            this.store = store;
            this.path = path;
            this.params = params;
            this.matcher = matcher;
            this.session = session;
        }

        /**
         * The first value of a parameter, null when absent or blank.
         */
        String get(String name) {
            List<String> values = params.get(name);
            // Blank means only whitespace, but a non-blank value is returned untrimmed: " x "
            // gives " x ".
            return values == null || values.isEmpty() || values.get(0).trim().isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            // The list from the map itself, blank values included.
            List<String> values = params.get(name);
            return values != null ? values : Collections.<String>emptyList();
        }

        long number(String name, long fallback) {
            try {
                // A missing or blank parameter gives null, and parseLong(null) also throws
                // NumberFormatException, so it yields fallback. So does " 5", because parseLong
                // does not accept spaces.
                return Long.parseLong(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String group(int index) {
            return matcher.group(index);
        }

        JsonObject app() {
            // Needs a session, so only routes registered with auth true can call it.
            return store.app(session.appId);
        }

        /**
         * The logged-in attendee of the token, or null for a token without a user.
         */
        JsonObject user() {
            return session.userId != null ? store.user(session.userId) : null;
        }

        JsonObject requireUser() {
            JsonObject user = user();
            if (user == null) {
                throw error(403, "Log in to do this.");
            }
            return user;
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Unchecked, so Handler code can throw it from anywhere. exchange turns code into both the
     * HTTP status and the envelope code.
     */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
