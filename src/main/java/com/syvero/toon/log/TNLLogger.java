/*
 * Writes usage events to the Android log at info level. init stores the user and app type in
 * static fields that each later event appends, so events logged before init show them as null.
 */
package com.syvero.toon.log;

import android.content.Context;
import android.util.Log;

/** Usage logger: records each event in the log, with the user and app type that init set. */
public class TNLLogger {
    private static final String TAG = "TNLLogger";
    private static String userId;
    private static String appType;

    /**
     * The server url goes only into this init log line and is not kept.
     */
    public static void init(Context context, String user, String serverUrl, String toonAppType) {
        userId = user;
        appType = toonAppType;
        Log.i(TAG, "init user=" + user + " server=" + serverUrl + " appType=" + toonAppType);
    }

    public static void singleEquipLogger(Context context, String type, String channel, String mac, String platform) {
        Log.i(TAG, "equip type=" + type + " channel=" + channel + " mac=" + mac + " platform=" + platform
                + " user=" + userId + " appType=" + appType);
    }

    public static void OptInfoSubmit(Context context, String feedId, String type, String functionId, String toFeedId,
                                     String bizData, String platform) {
        // Each argument is concatenated as given, so a null value appears as the text null.
        Log.i(TAG, "opt type=" + type + " function=" + functionId + " feed=" + feedId + " toFeed=" + toFeedId
                + " biz=" + bizData + " platform=" + platform + " user=" + userId + " appType=" + appType);
    }
}
