package com.syvero.toon.citycore.util;

import android.app.Activity;

import syvero.com.app.mutual.OpenAppAssist;

public class AppDisplayHelper {

    /** Opens the url in AppDisplayActivity, with no auth check. */
    public static void openWebView(Activity activity, String url) {
        OpenAppAssist.openApp(activity, url, null, null, 0);
    }
}
