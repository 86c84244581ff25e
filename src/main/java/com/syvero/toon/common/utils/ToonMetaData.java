/*
 * Copies two manifest meta-data values into static fields, and init must run before they are read.
 * A missing bundle, or a failed lookup that is only logged, leaves the domain as the text "null"
 * and the type as 0.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Build settings of the app, read from the manifest's meta-data when the application starts. */
public class ToonMetaData {

    public static String TOON_DOMAIN;
    public static int TOON_APP_TYPE;

    public static void init(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.w("ToonMetaData", e);
        }
        if (data == null) {
            data = new Bundle();
        }
        TOON_DOMAIN = String.valueOf(data.get("TOON_DOMAIN"));
        Object appType = data.get("TOON_APP_TYPE");
        // The value is parsed from its text form, so a value that is not numeric throws
        // NumberFormatException out of init.
        TOON_APP_TYPE = appType == null ? 0 : Integer.parseInt(String.valueOf(appType));
    }
}
