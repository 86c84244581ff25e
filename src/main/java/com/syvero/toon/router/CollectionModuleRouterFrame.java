/*
 * Sends a router call to the collection provider, with the activity and request code placed in a
 * named parameter map.
 */
package com.syvero.toon.router;

import android.app.Activity;

import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/** Opens the collection module's screens. */
public class CollectionModuleRouterFrame {

    public void openMyCollectionActivity(Activity activity, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("requestCode", requestCode);
        // call() fires the route, and no value is read back here.
        AndroidRouter.open("toon", "collectionProvider", "/openMyCollectionActivity", params).call();
    }
}
