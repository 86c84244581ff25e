/*
 * Registers two router endpoints under one host; both return null and act only by side effect. The
 * first opens the QR code screen for the virtual number kept in shared preferences, or shows an
 * error toast when none is kept. The second passes a toonCode to the VirtualCardHelper singleton
 * and starts its card query.
 */
package com.syvero.bjt.biz.virtualcard;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.bjt.biz.virtualcard.view.VirtualCardQrCodeActivity;
import com.syvero.toon.R;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.tangxiaolv.router.AndroidRouter;

import java.util.Map;

/** The app's virtualCardQrCodeProvider routes. */
public class VirtualCardRoutes {
    private static final String HOST = "virtualCardQrCodeProvider";

    public static void register() {
        // params: "activity" (the caller). Opens the QR code of the loaded virtual card.
        AndroidRouter.register(HOST, "/tryOpenVirtualCardQrCodeActivity", new AndroidRouter.Provider() {
            @Override
            public Object call(Map<String, Object> params) {
                // A missing or non-Activity value fails here or at the getString below.
                Activity activity = (Activity) params.get("activity");
                String virtualNumber = BJSharedPreferencesUtil.getInstance().getVirtualNumber();
                // isEmpty covers both null and "", so a number never stored gives the toast.
                if (TextUtils.isEmpty(virtualNumber)) {
                    ToastUtil.showErrorToast(activity.getString(R.string.vcard_not_ready));
                } else {
                    VirtualCardQrCodeActivity.openQrCodeActivity(activity, virtualNumber,
                            activity.getString(R.string.vcard_qr_title), VirtualCardHelper.TYPE_VIRTUAL_CARD, null);
                }
                return null;
            }
        });
        // params: "toonCode". Queries the user's virtual card number and loads the card.
        AndroidRouter.register(HOST, "/queryMasterECard", new AndroidRouter.Provider() {
            @Override
            public Object call(Map<String, Object> params) {
                VirtualCardHelper helper = VirtualCardHelper.getInstance();
                // Set on the shared helper before the query starts, since the query goes through
                // the same instance.
                helper.setToonCode((String) params.get("toonCode"));
                helper.queryMasterECard();
                return null;
            }
        });
    }
}
