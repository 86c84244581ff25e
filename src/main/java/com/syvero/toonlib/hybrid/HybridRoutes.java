/*
 * Registers two router providers that open H5 app screens. Callers pass a map of named values;
 * each provider casts the entries it needs, starts the screen and returns null. register has to
 * run before either route is opened, or the router has nothing to call.
 */
package com.syvero.toonlib.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.tangxiaolv.router.AndroidRouter;

import java.util.Map;

import syvero.com.app.mutual.OpenAppAssist;

/** The app's own routes for opening H5 apps (registered at start by ToonApplication). */
public class HybridRoutes {

    public static void register() {
        AndroidRouter.register("cityCoreProvider", "/openAppWithAuthInfo", new AndroidRouter.Provider() {
            @Override
            public Object call(Map<String, Object> p) {
                // requiredAuthLevel may arrive as any Number, such as Integer or Double, or be
                // absent. A value of 2.0 becomes 2, and anything that is not a Number falls back
                // to 0.
                Object level = p.get("requiredAuthLevel");
                // The casts throw ClassCastException if activity, url, appId or title hold other
                // types; missing entries arrive as null.
                OpenAppAssist.openApp((Activity) p.get("activity"), (String) p.get("url"), (String) p.get("appId"),
                        (String) p.get("title"), level instanceof Number ? ((Number) level).intValue() : 0);
                return null;
            }
        });
        // 信用北京: shown without the app log and always without a result.
        AndroidRouter.register("bjAppProvider", "/startAppDisplay", new AndroidRouter.Provider() {
            @Override
            public Object call(Map<String, Object> p) {
                Activity activity = (Activity) p.get("activity");
                Intent intent = new Intent(activity, AppDisplayActivity.class);
                // The OpenAppInfo travels as an intent extra under the key openAppInfo, the same
                // key the QR screen test reads back.
                intent.putExtra("openAppInfo", (OpenAppInfo) p.get("info"));
                // The activity entry must be present, since it both builds the intent and starts
                // it.
                activity.startActivity(intent);
                return null;
            }
        });
    }
}
