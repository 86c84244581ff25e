package com.syvero.toon.common.utils.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** The loaded skin's resources; looks up drawables and colours in the skin by name. */
public class SkinResourcesManager {
    private static Resources skin;
    private static String skinPackage;

    static synchronized void setSkin(Resources resources, String packageName) {
        skin = resources;
        skinPackage = packageName;
    }

    /** The skin's drawable of that name, or null without a skin or such a drawable. */
    public static synchronized Drawable getDrawable(String name) {
        int id = skin == null ? 0 : skin.getIdentifier(name, "drawable", skinPackage);
        return id == 0 ? null : skin.getDrawable(id);
    }

    /** The skin's colour of that name, or null. */
    public static synchronized Integer getColor(String name) {
        int id = skin == null ? 0 : skin.getIdentifier(name, "color", skinPackage);
        return id == 0 ? null : skin.getColor(id);
    }

    public static synchronized void clean() {
        skin = null;
        skinPackage = null;
    }
}
