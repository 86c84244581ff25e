package com.syvero.toon.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar icon colour for screens drawn under a translucent status bar.
 */
public class ImmersedStatusBarUtil {

    /** Dark icons, for a light background under the status bar. */
    public static void setDarkStatusBar(Activity activity) {
        setLightStatusBarFlag(activity, true);
    }

    /** Light icons, for a dark or image background under the status bar. */
    public static void setLightStatusBar(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    private static void setLightStatusBarFlag(Activity activity, boolean on) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = on ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
