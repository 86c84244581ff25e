package com.syvero.toon.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    /** A height given in the 750 px wide design, scaled to this screen's width. */
    public static int getViewHeight(int designPx) {
        return Math.round(designPx * metrics().widthPixels / 750f);
    }
}
