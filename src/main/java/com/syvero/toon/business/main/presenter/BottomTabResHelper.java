package com.syvero.toon.business.main.presenter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.user.common.dao.DesktopResService;
import com.syvero.user.common.tnp.DesktopResBean;

import java.io.File;

/**
 * The bottom tabs' own texts and icons from the current tab resource (desktop resource type "2"), by tab key in slot
 * order: notification m49, contact m50, serve m10001, social m52, my m53. Icons are KEY_selected.png and
 * KEY_normal.png in the resource's folder.
 */
public class BottomTabResHelper {
    private static final String[] KEYS = {"m49", "m50", "m10001", "m52", "m53"};
    /** The custom resources are showing now / were applied when the tabs were made. */
    public boolean isUsing;
    public boolean isUsed;
    private DesktopResBean res;
    private JsonObject texts;

    public BottomTabResHelper() {
        prepareTabRes();
    }

    /** True while the built-in skin is in use (no skin package). */
    public static boolean isDefaultTheme() {
        DesktopResBean skin = DesktopResService.getDesktopResService().getCurrentRes("3");
        return skin == null || TextUtils.isEmpty(skin.getLocalPath());
    }

    /** Reads the current tab resource again. */
    public synchronized void prepareTabRes() {
        res = DesktopResService.getDesktopResService().getCurrentRes("2");
        texts = res == null || TextUtils.isEmpty(res.getTexts()) ? null : JsonParser.parseString(res.getTexts()).getAsJsonObject();
    }

    /** 0 inside the resource's time window, 1 before it, 2 after it, -1 without a resource. */
    public synchronized int isInValidTime() {
        if (res == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (res.getStartTime() > 0 && now < res.getStartTime()) {
            return 1;
        }
        return res.getEndTime() > 0 && now > res.getEndTime() ? 2 : 0;
    }

    /** Fills the slots that have a text; the others stay as they are. */
    public void getTabTexts(String[] out) {
        for (int i = 0; i < KEYS.length && i < out.length; i++) {
            String text = getTabText(KEYS[i]);
            if (text != null) {
                out[i] = text;
            }
        }
    }

    public synchronized String getTabText(String key) {
        return texts != null && texts.has(key) ? texts.get(key).getAsString() : null;
    }

    public synchronized boolean isIconsValid() {
        if (res == null || TextUtils.isEmpty(res.getLocalPath())) {
            return false;
        }
        for (String key : KEYS) {
            if (!icon(key, "selected").isFile() || !icon(key, "normal").isFile()) {
                return false;
            }
        }
        return true;
    }

    public void getTabIcons(Drawable[] out) {
        for (int i = 0; i < KEYS.length && i < out.length; i++) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, Drawable.createFromPath(icon(KEYS[i], "selected").getPath()));
            drawable.addState(new int[]{}, Drawable.createFromPath(icon(KEYS[i], "normal").getPath()));
            out[i] = drawable;
        }
    }

    private synchronized File icon(String key, String state) {
        return new File(res.getLocalPath(), key + "_" + state + ".png");
    }
}
