package com.syvero.toon.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvero.toon.bean.rxevent.EventNetChange;
import com.syvero.toon.common.utils.NetWorkUtils;

/** On each connectivity broadcast whose state differs from the last one seen, posts EventNetChange on the RxBus. */
public class ToonNetChangeReceiver extends BroadcastReceiver {
    private Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetWorkUtils.isNetworkAvailable(context);
        if (lastConnected == null || lastConnected != connected) {
            lastConnected = connected;
            RxBus.getInstance().send(new EventNetChange(connected));
        }
    }
}
