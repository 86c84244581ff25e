/*
 * Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: the SDK's own records, kept in its private
 * prefs file "zcsmart_virtualcard": this device's id, the device each user is registered on, signed users.
 */
package com.zcsmart.virtualcard;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

final class Store {
    private final SharedPreferences prefs;
    final String device;

    Store(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("zcsmart_virtualcard", Context.MODE_PRIVATE);
        synchronized (Store.class) {
            if (!prefs.contains("device")) {
                prefs.edit().putString("device", UUID.randomUUID().toString()).commit();
            }
            device = prefs.getString("device", null);
        }
    }

    /** "0000" when the user is registered on this device, C011 when not registered, C012 when on another device. */
    String check(String userId) {
        String on = prefs.getString("user_" + userId, null);
        return on == null ? "C011" : device.equals(on) ? Result.OK : "C012";
    }

    void bind(String userId) {
        prefs.edit().putString("user_" + userId, device).commit();
    }

    void sign(String userId) {
        prefs.edit().putBoolean("signed_" + userId, true).commit();
    }

    boolean signed(String userId) {
        return prefs.getBoolean("signed_" + userId, false);
    }
}
