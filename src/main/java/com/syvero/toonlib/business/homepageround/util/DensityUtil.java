/*
 * Converts dp to pixels and finds the status bar's height in pixels.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 casts
        // to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimen is absent (id 0), 24 dp is used instead.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
    }
}
