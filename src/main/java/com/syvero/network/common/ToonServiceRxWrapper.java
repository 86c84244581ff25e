/*
 * Runs the app's blocking HTTP calls inside RxJava streams. Each add*Request method defers the
 * work to fromCallable, so the call runs on the subscribing thread at subscribe time, once per
 * subscription. The URL is the IPGroupMgr address for the domain followed by the path. GET turns
 * the input into a query string via toQuery, while POST sends it as a JSON body. request performs
 * the call, reads the whole reply and splits it into the meta and data pair that DoorGuardModel
 * inspects.
 */
package com.syvero.network.common;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The app's one way to its servers. A reply is {"meta":{"code":..,"message":..},"data":..}; the pair holds the meta
 * and the data as a Gson JsonElement. A failed connection is an RxError with errorCode -1.
 */
public class ToonServiceRxWrapper {

    private static final ToonServiceRxWrapper INSTANCE = new ToonServiceRxWrapper();
    /**
     * One Gson instance is shared for query building, bodies and meta parsing; Gson is safe to
     * share across threads.
     */
    private final Gson gson = new Gson();

    public static ToonServiceRxWrapper getInstance() {
        return INSTANCE;
    }

    public Observable<Pair<MetaBean, Object>> addGetStringRequest(final String domain, final String path, final Object input) {
        return Observable.fromCallable(new Callable<Pair<MetaBean, Object>>() {
            @Override
            public Pair<MetaBean, Object> call() {
                String query = toQuery(input);
                // The address from IPGroupMgr is used as the URL prefix as is, so it has to
                // include scheme and host.
                String url = IPGroupMgr.getInstance().getIPByDomain(domain) + path;
                if (!query.isEmpty()) {
                    // A path that already has a query gets & instead of ?: path /a?x=1 with query
                    // b=2 gives /a?x=1&b=2.
                    url += (path.contains("?") ? "&" : "?") + query;
                }
                return request("GET", url, null);
            }
        });
    }

    public Observable<Pair<MetaBean, Object>> addPostStringRequest(final String domain, final String path, final Object input) {
        return Observable.fromCallable(new Callable<Pair<MetaBean, Object>>() {
            @Override
            public Pair<MetaBean, Object> call() {
                // A null input posts an empty JSON object rather than no body.
                String body = input == null ? "{}" : gson.toJson(input);
                return request("POST", IPGroupMgr.getInstance().getIPByDomain(domain) + path, body);
            }
        });
    }

    private String toQuery(Object input) {
        if (input == null) {
            return "";
        }
        JsonElement tree = gson.toJsonTree(input);
        // Input that serializes to something other than an object, such as a string or array, adds
        // no query.
        if (!tree.isJsonObject()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Null fields are left out, so absent optional values add no parameter.
                if (value.isJsonNull()) {
                    continue;
                }
                // Strings and numbers go in as their text, nested objects and arrays as JSON: a
                // field ids of [1,2] gives ids=%5B1%2C2%5D.
                String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(text, "UTF-8"));
            }
        } catch (IOException e) {
            // The only IOException here is an unsupported encoding, and every JVM must support
            // UTF-8.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private Pair<MetaBean, Object> request(String method, String url, String body) {
        String reply;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 5 s to connect and 10 s per read; a timeout is an IOException and so becomes the
            // connection error below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body is written as UTF-8 bytes, matching the charset in Content-Type.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // Any status but 200 fails, other 2xx codes included. RxError must be unchecked, since
            // call declares no exceptions, so the IOException catch below doesn't catch it and the
            // HTTP status is kept.
            if (status != HttpURLConnection.HTTP_OK) {
                throw RxError.create(1, status, "HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                reply = readAll(in);
            }
        } catch (IOException e) {
            // Failures to connect, write or read, timeouts included, all become the connection
            // error.
            throw RxError.create(-1, -1, e.toString());
        }
        JsonObject root;
        try {
            // Anything that is not a JSON object, such as an HTML page or a bare array, is a bad
            // reply.
            root = JsonParser.parseString(reply).getAsJsonObject();
        } catch (RuntimeException e) {
            throw RxError.create(1, -2, "bad reply");
        }
        // A missing meta gives null, which DoorGuardModel reports as a connection error.
        MetaBean meta = root.has("meta") ? gson.fromJson(root.get("meta"), MetaBean.class) : null;
        JsonElement data = root.get("data");
        // Absent data becomes JsonNull, so the pair's data is never null; its text is "null".
        return new Pair<MetaBean, Object>(meta, data == null ? JsonNull.INSTANCE : data);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read blocks until at least one byte arrives or returns -1 at the end, so > 0 stops the
        // loop only at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Decoded as UTF-8 whatever charset the reply declares.
        return out.toString("UTF-8");
    }
}
