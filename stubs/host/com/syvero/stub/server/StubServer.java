/*
 * Stand-in for all of the app's servers (home API, auth, cypher text, master e-card, door guard, feeds, auth card):
 * one HTTP server on loopback that answers from the data files in stubs/host/data, by what each request asks.
 * Replies take the servers' form {"meta":{"code":0,"message":""},"data":...}.
 */
package com.syvero.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers HTTP on loopback by looking up a handler under the method, a space and the path, so GET
 * and POST on one path are separate routes and registering a key again replaces the earlier
 * handler. Each handler gets the query params and the JSON object body through Req, and returns
 * plain data that Gson puts in the reply's data field. A thrown Fail still replies HTTP 200 with
 * its code in meta. Any other exception gives 500, and an unregistered key gives 404 with no data
 * field.
 */
public class StubServer {

    /** One endpoint: returns the reply's data. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** A reply whose meta carries a failure code. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: the path, its query params and its JSON body. */
    public static class Req {
        public final String path;
        public final JsonObject body;
        final Map<String, String> query;

        Req(String path, Map<String, String> query, JsonObject body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A query param, or else a top-level field of the JSON body, as text; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement value = body == null ? null : body.get(name);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and points the app at it through toon.stub.server. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer stub = new StubServer(http);
        registerAll(stub);
        http.createContext("/", exchange -> stub.serve(exchange));
        http.start();
        System.setProperty("toon.stub.server", "http://127.0.0.1:" + http.getAddress().getPort());
        return stub;
    }

    private static void registerAll(StubServer s) {
        // one line per area
        WorkbenchEndpoints.register(s);
        HomeBEndpoints.register(s);
        HomeEndpoints.register(s);
        HybridEndpoints.register(s);
        VcardEndpoints.register(s);
        DoorguardEndpoints.register(s);
        MainEndpoints.register(s);
    }

    public void get(String path, Endpoint endpoint) {
        endpoints.put("GET " + path, endpoint);
    }

    public void post(String path, Endpoint endpoint) {
        endpoints.put("POST " + path, endpoint);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reads stubs/host/data/NAME.json. */
    public static JsonElement data(String name) {
        try {
            byte[] bytes = Files.readAllBytes(new File("stubs/host/data/" + name + ".json").toPath());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(exchange.getRequestMethod() + " " + path);
        JsonObject reply = new JsonObject();
        JsonObject meta = new JsonObject();
        int status = 200;
        if (endpoint == null) {
            status = 404;
            meta.addProperty("code", 404);
            meta.addProperty("message", "no endpoint " + path);
        } else {
            try {
                Req req = new Req(path, query(exchange.getRequestURI().getRawQuery()), body(exchange.getRequestBody()));
                reply.add("data", GSON.toJsonTree(endpoint.handle(req)));
                meta.addProperty("code", 0);
                meta.addProperty("message", "");
            } catch (Fail fail) {
                meta.addProperty("code", fail.code);
                meta.addProperty("message", fail.getMessage());
            } catch (Exception e) {
                status = 500;
                meta.addProperty("code", 500);
                meta.addProperty("message", String.valueOf(e));
            }
        }
        reply.add("meta", meta);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JsonObject body(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        if (text.isEmpty()) {
            return null;
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
