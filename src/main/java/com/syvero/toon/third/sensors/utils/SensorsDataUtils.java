package com.syvero.toon.third.sensors.utils;

import android.util.Log;

/** Usage analytics: each event and page view goes to the log (the analytics SDK is not part of this app). */
public class SensorsDataUtils {
    private static final String TAG = "SensorsData";

    public static void track(String event) {
        Log.i(TAG, "track " + event);
    }

    public static void trackViewScreen(String screen) {
        Log.i(TAG, "view " + screen);
    }
}
