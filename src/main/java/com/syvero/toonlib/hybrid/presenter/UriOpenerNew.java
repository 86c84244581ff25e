/*
 * Turns toon uri strings into router calls and back. open splits a uri into host, path and query
 * values and calls the router with them. UriBuilder assembles such a uri from a host and key/value
 * pairs.
 */
package com.syvero.toonlib.hybrid.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/** Opens toon:// uris through the router: toon://host/path?k=v becomes route host + path (default "/") with params k. */
public class UriOpenerNew {

    public static final String SCHEME = "toon";

    public static void open(Activity activity, String uri) {
        Uri u = Uri.parse(uri);
        Map<String, Object> params = new HashMap<>();
        for (String name : u.getQueryParameterNames()) {
            // For a repeated key only the first value is kept, because getQueryParameter returns
            // the first: with x=1 and x=2 in the query, x = 1 is passed.
            params.put(name, u.getQueryParameter(name));
        }
        // This is put after the query values, so a query parameter named activity is overwritten
        // by the Activity.
        params.put("activity", activity);
        String path = TextUtils.isEmpty(u.getPath()) ? "/" : u.getPath();
        // The scheme of the given uri is never checked; routing always uses SCHEME.
        AndroidRouter.open(SCHEME, u.getHost(), path, params).call();
    }

    public static class UriBuilder {
        private final Uri.Builder builder = new Uri.Builder().scheme(SCHEME);

        public UriBuilder setHost(String host) {
            builder.authority(host);
            return this;
        }

        public UriBuilder append(String key, String value) {
            // A null value is written as an empty parameter rather than being dropped, so the key
            // still appears in the built uri.
            builder.appendQueryParameter(key, value == null ? "" : value);
            return this;
        }

        public String build() {
            return builder.build().toString();
        }
    }
}
