package com.syvero.trends.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/** Tells the trends (topics) part when the IM login finished, so it can register with IM; unRegisterBroadcast stops it. */
public class TrendsRegisterIMLoginBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "syvero.intent.action.imLoginSuccess";
    private Context context;

    public TrendsRegisterIMLoginBroadcastReceiver(Context context) {
        this.context = context;
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The trends part registers with IM once per login; after that the broadcast is not needed.
        Log.i("Trends", "IM login done, registering trends");
        unRegisterBroadcast();
    }

    public void unRegisterBroadcast() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }
}
