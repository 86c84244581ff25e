/*
 * Every getter and setter goes through sp(), which opens the "toon_prefs" file from the
 * application context on each call. Writes go through put(), which stores one key and commits it
 * with apply. Subclasses reuse both to add keys to the same file.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The app's settings and the signed-in user's data (written by the login module), in one prefs file. */
public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    protected SharedPreferences sp() {
        // Needs ToonApplication.onCreate to have run first; before that, getAppContext returns
        // null.
        return AppContextUtils.getAppContext().getSharedPreferences("toon_prefs", Context.MODE_PRIVATE);
    }

    protected void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Booleans are stored as booleans and everything else as its toString text; a null value
        // passed to putString removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }

    public String getUserId() {
        return sp().getString("user_id", null);
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    public String getMobile() {
        return sp().getString("mobile", null);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public String getPersonToken() {
        return sp().getString("person_token", null);
    }

    public void setPersonToken(String token) {
        put("person_token", token);
    }

    public boolean getIsLoginSuccess() {
        return sp().getBoolean("is_login_success", false);
    }

    public void setIsLoginSuccess(boolean success) {
        put("is_login_success", success);
    }

    /** True until the default desktop resource has been created for this user. */
    public boolean isCreateDefaultDesktop(String userId) {
        // Defaults to true for a user never stored. The key is built per user id, for example
        // "create_default_desktop_42".
        return sp().getBoolean("create_default_desktop_" + userId, true);
    }

    public void putCreateDefaultDesktop(String userId, boolean create) {
        put("create_default_desktop_" + userId, create);
    }

    public void putIsShowMobileContact(boolean show) {
        put("is_show_mobile_contact", show);
    }

    public void clearSocialAgencyClassify() {
        sp().edit().remove("social_agency_classify").apply();
    }

    /** Stores the object as JSON; getObject reads it back. */
    public void setObject(String key, Object value) {
        // Stored through put as a String, since JSON text is never a Boolean.
        put(key, new Gson().toJson(value));
    }

    public <T> T getObject(String key, Class<T> type) {
        // With no stored value, Gson's fromJson returns null for the null string.
        return new Gson().fromJson(sp().getString(key, null), type);
    }
}
