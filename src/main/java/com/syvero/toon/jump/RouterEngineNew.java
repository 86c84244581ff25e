package com.syvero.toon.jump;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.toon.citycore.util.AppDisplayHelper;
import com.syvero.toonlib.hybrid.presenter.UriOpenerNew;

/** Decides who opens a url: toon:// uris go to their module through the router. */
public class RouterEngineNew {

    private static final RouterEngineNew INSTANCE = new RouterEngineNew();

    public static RouterEngineNew getInstance() {
        return INSTANCE;
    }

    /**
     * @param leaveWeb true: web urls are left to the caller; false: they are opened here in AppDisplayActivity
     * @return 0 when the url was taken here, -1 when the caller has to open it
     */
    public int openUri(Activity activity, String url, boolean leaveWeb) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (url.startsWith(UriOpenerNew.SCHEME + "://")) {
            UriOpenerNew.open(activity, url);
            return 0;
        }
        if (leaveWeb) {
            return -1;
        }
        AppDisplayHelper.openWebView(activity, url);
        return 0;
    }
}
