package com.syvero.doorguard.common;

import android.util.Log;

/** The door guard screens' log. */
public class MyLog {
    private static final String TAG = "doorguard";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
