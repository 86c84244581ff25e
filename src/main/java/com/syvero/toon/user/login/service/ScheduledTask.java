package com.syvero.toon.user.login.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * A repeating alarm that broadcasts ACTION with the task type (e.g. "autoLogin") every 15 minutes, for the login
 * module to act on; stopScheduled cancels it.
 */
public class ScheduledTask {
    public static final String ACTION = "syvero.intent.action.scheduledTask";

    public static void startScheduled(Context context, String type) {
        long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        alarms(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, pending(context, type));
    }

    public static void stopScheduled(Context context) {
        alarms(context).cancel(pending(context, null));
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Extras do not take part in matching, so the cancel finds the alarm whatever its type. */
    private static PendingIntent pending(Context context, String type) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName()).putExtra("type", type);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
