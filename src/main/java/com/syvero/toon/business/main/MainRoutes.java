/*
 * Registers two router providers under the mainProvider host that bring up or switch the main
 * tabbed screen, and both go through open to build the intent. register has to run before any
 * caller opens these paths, because the router only knows the paths registered with it.
 */
package com.syvero.toon.business.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.tangxiaolv.router.AndroidRouter;

import java.util.Map;

/** The app's mainProvider routes. */
public class MainRoutes {
    private static final String HOST = "mainProvider";

    public static void register() {
        // params: "context", "index". Shows that tab of the main screen, bringing the screen up when needed.
        AndroidRouter.register(HOST, "/switchMainActivityForTab", new AndroidRouter.Provider() {
            @Override
            public Object call(Map<String, Object> params) {
                Context context = (Context) params.get("context");
                int index = (Integer) params.get("index");
                // When the caller already is the main screen, only its pager is switched, with no
                // new intent and no restart.
                if (context instanceof MainFunctionActivity) {
                    ((MainFunctionActivity) context).showViewPagerIndex(index);
                } else {
                    Bundle extras = new Bundle();
                    extras.putInt("indexPage", index);
                    open(context, extras);
                }
                return null;
            }
        });
        // params: "context", "bundle" (extras for the screen, e.g. "indexPage"). Opens the main screen with a fade.
        AndroidRouter.register(HOST, "/openMainActivityForAnim", new AndroidRouter.Provider() {
            @Override
            public Object call(Map<String, Object> params) {
                Context context = (Context) params.get("context");
                open(context, (Bundle) params.get("bundle"));
                // The fade is set right after startActivity so it applies to that transition, and
                // only an Activity can override it.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                return null;
            }
        });
    }

    private static void open(Context context, Bundle extras) {
        // CLEAR_TOP with SINGLE_TOP reuses a running main screen, closing the screens above it and
        // handing it the extras, instead of making a second copy.
        Intent intent = new Intent(context, MainFunctionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A context that is not an Activity has no task to start into, so Android requires
        // NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
