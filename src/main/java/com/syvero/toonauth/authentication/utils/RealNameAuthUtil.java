/*
 * Caches the last audit status and audit info as Gson JSON in the private toon_real_name
 * preferences, through one shared instance. Each key gets the current user id from
 * SharedPreferencesUtil appended. With key real_name_info and user 42, the entry is
 * real_name_info42, so a different signed-in user reads nothing back. Saving null stores null for
 * the key, which removes the entry, and reading an absent key returns null.
 */
package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;

/** Keeps the last real-name status and information of the signed-in user. */
public class RealNameAuthUtil {
    private static final String STATUS = "real_name_status";
    private static final String INFO = "real_name_info";
    private static final RealNameAuthUtil INSTANCE = new RealNameAuthUtil();
    private final Gson gson = new Gson();

    public static RealNameAuthUtil getInstance() {
        return INSTANCE;
    }

    public void saveRealNameStatus(TNPUserNewAuditStatus status) {
        put(STATUS, status);
    }

    public TNPUserNewAuditStatus readRealNameStatus() {
        return get(STATUS, TNPUserNewAuditStatus.class);
    }

    public void saveRealNameInfo(TNPUserNewAuditInfo info) {
        put(INFO, info);
    }

    public TNPUserNewAuditInfo readRealNameInfo() {
        return get(INFO, TNPUserNewAuditInfo.class);
    }

    private void put(String key, Object value) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // value for the next read.
        prefs().edit().putString(key + SharedPreferencesUtil.getInstance().getUserId(), value == null ? null : gson.toJson(value)).apply();
    }

    private <T> T get(String key, Class<T> type) {
        String json = prefs().getString(key + SharedPreferencesUtil.getInstance().getUserId(), null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private static SharedPreferences prefs() {
        return AppContextUtils.getAppContext().getSharedPreferences("toon_real_name", Context.MODE_PRIVATE);
    }
}
