/*
 * Checks connectivity before a network action and shows the net_error prompt when there is none.
 */
package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonlib.R;

public class CheckNetUtil {

    /** True when a network is connected; otherwise shows the net_error hint. */
    public static boolean getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, and so does a missing active network;
        // either leads to the prompt and false.
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            return true;
        }
        ToastUtil.showTextViewPrompt(context.getString(R.string.net_error));
        return false;
    }
}
