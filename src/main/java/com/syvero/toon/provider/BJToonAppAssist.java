/*
 * Starts this app's own launcher activity from any kind of context.
 */
package com.syvero.toon.provider;

import android.content.Context;
import android.content.Intent;

public class BJToonAppAssist {

    /** Brings the app up through its launcher screen. */
    public static void openApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start it. With no launcher intent, nothing is
            // started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
