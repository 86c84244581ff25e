/*
 * Passes a ShareBean's source and channel maps to the share module's router path, along with the
 * activity that hosts the panel. No reply handler is given.
 */
package com.syvero.toon.business.qrcode.router;

import android.app.Activity;

import com.syvero.toon.business.qrcode.bean.ShareBean;
import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class ScanRouter {

    /** Opens the share module's panel over the activity with the bean's channels. */
    public void openSharaPanel(Activity activity, ShareBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("shareSource", bean.getShareSource());
        params.put("shareList", bean.getList());
        AndroidRouter.open("toon", "shareProvider", "/openSharePanel", params).call();
    }
}
