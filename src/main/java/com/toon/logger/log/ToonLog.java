/*
 * Thin static wrappers that pass a tag and a message straight to Android's Log at debug, info or
 * error level.
 */
package com.toon.logger.log;

import android.util.Log;

public class ToonLog {
    public static void log_d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log_i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log_e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
