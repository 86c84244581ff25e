/*
 * Builds a parameter map holding only the calling activity and fires a router call to the
 * "doorGuardProvider" provider's "/openDoorGuard" path at once.
 */
package com.syvero.toon.business.workbench.router;

import android.app.Activity;

import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/** Opens the door guard module. */
public class DoorguardModuleRouter {

    public void openDoorGuard(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        // The route gets the activity under the key "activity", so renaming the key changes what
        // the call passes.
        params.put("activity", activity);
        AndroidRouter.open("toon", "doorGuardProvider", "/openDoorGuard", params).call();
    }
}
