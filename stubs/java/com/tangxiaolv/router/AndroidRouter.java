/*
 * Stand-in for the com.tangxiaolv.router library (not served by the registry): a small in-process router.
 * Providers register per host and path; open() finds one and runs it synchronously when the call is made.
 * The stand-in modules for absent parts of the app register themselves through
 * com.syvero.stub.modules.StandInModules, the way the library's generated route table would.
 */
package com.tangxiaolv.router;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AndroidRouter {

    /** The work behind one route: gets the caller's params, returns the route's value. */
    public interface Provider {
        Object call(Map<String, Object> params) throws Exception;
    }

    /** A value that a provider gives later (e.g. after a dialog button): return one, resolve it when known. */
    public static final class Later {
        private Resolve resolve;

        @SuppressWarnings("unchecked")
        public void resolve(Object value) {
            if (value instanceof Later) {
                ((Later) value).resolve = resolve;
            } else if (resolve != null) {
                resolve.call(value);
            }
        }
    }

    private static final String TAG = "AndroidRouter";
    private static final Map<String, Provider> ROUTES = new HashMap<>();

    static {
        try {
            Class.forName("com.syvero.stub.modules.StandInModules").getMethod("registerAll").invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "no stand-in modules: " + e);
        }
    }

    private AndroidRouter() {
    }

    public static synchronized void register(String host, String path, Provider provider) {
        ROUTES.put(host + path, provider);
    }

    public static RouterCall open(String scheme, String host, String path) {
        return open(scheme, host, path, null);
    }

    public static RouterCall open(String scheme, String host, String path, Map<String, ?> params) {
        Provider provider;
        synchronized (AndroidRouter.class) {
            provider = ROUTES.get(host + path);
        }
        Map<String, Object> copy = new HashMap<>();
        if (params != null) {
            copy.putAll(params);
        }
        return new RouterCall(scheme + "://" + host + path, provider, copy);
    }

    /** One opened route; nothing runs until it is called. */
    public static final class RouterCall {
        private final String uri;
        private final Provider provider;
        private final Map<String, Object> params;

        RouterCall(String uri, Provider provider, Map<String, Object> params) {
            this.uri = uri;
            this.provider = provider;
            this.params = params;
        }

        public void call() {
            call(null, null);
        }

        public void call(Resolve resolve) {
            call(resolve, null);
        }

        public void call(Reject reject) {
            call(null, reject);
        }

        @SuppressWarnings("unchecked")
        public void call(Resolve resolve, Reject reject) {
            Object value;
            try {
                value = run();
            } catch (Exception e) {
                Log.w(TAG, "route failed: " + uri + " " + e);
                if (reject != null) {
                    reject.call(e);
                }
                return;
            }
            if (value instanceof Later) {
                ((Later) value).resolve = resolve;
            } else if (resolve != null) {
                resolve.call(value);
            }
        }

        public Object getValue() {
            try {
                return run();
            } catch (Exception e) {
                Log.w(TAG, "route failed: " + uri + " " + e);
                return null;
            }
        }

        private Object run() throws Exception {
            if (provider == null) {
                throw new IllegalStateException("no route for " + uri);
            }
            return provider.call(params);
        }
    }
}
