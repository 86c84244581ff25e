package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.syvero.toon.common.utils.skin.SkinResourcesManager;

/** Themed drawables and colours, found by name in the loaded skin first, then in the app. */
public class ThemeUtil {

    /** Shows the drawable named selected while the view is selected, the one named normal otherwise. */
    public static Drawable getDrawableSelector(String selected, String normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, getDrawable(selected));
        drawable.addState(new int[]{}, getDrawable(normal));
        return drawable;
    }

    /** Tab label colours: main_tab_text_selected when selected, main_tab_text_normal otherwise. */
    public static ColorStateList getTabTextSelector() {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getColor("main_tab_text_selected"), getColor("main_tab_text_normal")});
    }

    private static Drawable getDrawable(String name) {
        Drawable skin = SkinResourcesManager.getDrawable(name);
        if (skin != null) {
            return skin;
        }
        Context context = AppContextUtils.getAppContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    private static int getColor(String name) {
        Integer skin = SkinResourcesManager.getColor(name);
        if (skin != null) {
            return skin;
        }
        Context context = AppContextUtils.getAppContext();
        return ContextCompat.getColor(context, context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }
}
