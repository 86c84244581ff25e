/*
 * Static helpers for the home page: matching an org id against card feed ids, checking the network
 * with a toast on failure, opening a url, and checking whether a package is installed. None of
 * them keeps state.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toonlib.R;

import java.util.List;

public class CommonUtils {

    /** Whether one of the cards belongs to the org (feed id "o_<org>" or the org id itself). */
    public static boolean ifIncludeOrgId(String org, List<TNPFeed> feeds) {
        // A null list or an empty org matches nothing.
        if (feeds == null || TextUtils.isEmpty(org)) {
            return false;
        }
        for (TNPFeed feed : feeds) {
            String feedId = feed == null ? null : feed.getFeedId();
            // Example: org "12" matches feed ids "12" and "o_12", but not "o_112", whose ending is
            // "112" rather than "_12"; any prefix before the underscore matches.
            if (feedId != null && (feedId.equals(org) || feedId.endsWith("_" + org))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the network is up; when it is not, says so. */
    public static boolean getNetStatus(Context context) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            return true;
        }
        ToastUtil.showTextViewPrompt(context.getString(R.string.net_error));
        return false;
    }

    public static void openAppDisplay(Activity activity, String url) {
        VersionTransitionUtils.jumpHtml(activity, url, null, 0, null);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra info; only whether the lookup throws decides the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
