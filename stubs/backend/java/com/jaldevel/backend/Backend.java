/*
 * Stand-in for the app's own server (stubs/backend): a small working replacement served with the
 * JDK's com.sun.net.httpserver on 127.0.0.1. The app reaches it through the system property
 * "ds.base.url" (network.DSUrl), e.g. -Dds.base.url=http://127.0.0.1:PORT/ (see baseUrl()).
 * State lives in memory (Store); seed data comes from backend-seed.json on the class path.
 */
package com.jaldevel.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HttpServer bound to the loopback address with an eight-thread daemon pool, and routes
 * each request to the handlers that the endpoint classes add through route() in the constructor.
 * serve() reads the whole body and query into a Call, and dispatch() tries the routes in the order
 * they were added, matching the full path without regard to case and comparing the upper-cased
 * method. It answers 405 when only the path matched and 404 when nothing matched. An
 * IllegalArgumentException from a handler becomes a 400 error body and any other exception a 500,
 * and a reply with no body goes out as 204 when its status is 200.
 */
public final class Backend {

    /** One request as the handlers see it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final List<String> authorization;
        final String body;
        /** The body's bytes as sent (uploads). */
        byte[] raw;
        /** The address the request reached the server at (its Host header), e.g. "http://127.0.0.1:PORT/". */
        String base;
        Matcher match;

        Call(String method, String path, Map<String, String> query, List<String> authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }

        String group(int index) {
            return match.group(index);
        }
    }

    /** An answer: status and JSON body (null for none). */
    static final class Reply {
        final int status;
        final String body;
        /** A non-JSON answer (a stored image) and its type. */
        byte[] bytes;
        String contentType;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    final Store store = new Store();
    final DiaryEndpoints diary;
    private final List<Route> routes = new ArrayList<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        new AccountEndpoints(store).register(this);
        diary = new DiaryEndpoints(store);
        diary.register(this);
        new SuggestionEndpoints(store, diary.foods).register(this);
        new EvolutionEndpoints(store).register(this);
        new FitnessEndpoints(store).register(this);
        new MeetingsEndpoints(store).register(this);
        new ChatEndpoints().register(this);
        new CommunityEndpoints(store).register(this);
        new SettingsEndpoints(store).register(this);
        new SubscriptionEndpoints(store).register(this);
        new RemoteConfigEndpoints().register(this);
    }

    /** Starts serving on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "ds.base.url" system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in serving at " + backend.baseUrl());
        Thread.currentThread().join();
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    // ---------------------------------------------------------------- replies

    static Reply json(int status, JsonElement body) {
        return new Reply(status, GSON.toJson(body));
    }

    static Reply ok(JsonElement body) {
        return json(200, body);
    }

    /** The error body the app reads (data.login.LoginErrorResponse): {ErrorResponse: {Code, Description}}. */
    static Reply error(int status, String code, String description) {
        JsonObject inner = new JsonObject();
        inner.addProperty("Code", code);
        inner.addProperty("Description", description);
        JsonObject outer = new JsonObject();
        outer.add("ErrorResponse", inner);
        return json(status, outer);
    }

    static JsonObject parseObject(String body) {
        if (body == null || body.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty body");
        }
        JsonElement element = new JsonParser().parse(body);
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("Body is not a JSON object");
        }
        return element.getAsJsonObject();
    }

    /** A body the client sent as a JSON string ("text"); plain text is taken as it is. */
    static String parseString(String body) {
        if (body == null) {
            return null;
        }
        String trimmed = body.trim();
        if (trimmed.startsWith("\"")) {
            JsonElement element = new JsonParser().parse(trimmed);
            return element instanceof JsonPrimitive ? element.getAsString() : null;
        }
        return trimmed;
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = readBytes(exchange.getRequestBody());
            Call call = new Call(exchange.getRequestMethod().toUpperCase(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders().getOrDefault("Authorization", new ArrayList<>()),
                    raw.length == 0 ? null : new String(raw, StandardCharsets.UTF_8));
            call.raw = raw;
            call.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            reply = dispatch(call);
        } catch (IllegalArgumentException e) {
            reply = error(400, "0.1", e.getMessage());
        } catch (Exception e) {
            reply = error(500, "0.0", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.bytes != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        } else if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status == 200 ? 204 : reply.status, -1);
        } else {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(call.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(call.method)) {
                call.match = matcher;
                return route.handler.handle(call);
            }
        }
        return pathKnown ? error(405, "0.2", "Method " + call.method + " not allowed on " + call.path)
                : error(404, "0.3", "No such resource: " + call.path);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }
}
