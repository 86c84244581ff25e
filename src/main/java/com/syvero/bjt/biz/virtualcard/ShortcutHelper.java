/*
 * Pins a home-screen shortcut that opens VirtualCardQrCodeActivity and reports the outcome by
 * broadcast rather than by return value. tryCreateShortcut only starts a permission request
 * through the hosting activity. addQrCodeShortcut does the pinning: it hands the launcher a
 * broadcast PendingIntent as its confirmation, and it sends ACTION_NOT_ENABLED at once when
 * pinning is unsupported or refused.
 */
package com.syvero.bjt.biz.virtualcard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.syvero.bjt.biz.virtualcard.view.VirtualCardQrCodeActivity;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseFragmentActivity;

/**
 * The desktop shortcut to the virtual card QR code. The outcome is broadcast as
 * {@link #ACTION_INSTALLED} (the launcher pinned it) or {@link #ACTION_NOT_ENABLED} (the launcher cannot pin).
 */
public class ShortcutHelper {
    public static final String ACTION_INSTALLED = "com.syswin.action.install_shortcut";
    public static final String ACTION_NOT_ENABLED = "com.syswin.action.install_shortcut_not_enable";
    /**
     * A fixed id, so every request concerns the same single shortcut.
     */
    private static final String SHORTCUT_ID = "virtual_card_qr_code";

    /** Asks for the shortcut permission; the activity's onPermissionGranted / onPermissionDenied go on from there. */
    public static void tryCreateShortcut(BaseFragmentActivity activity) {
        activity.requestPermissions(VirtualCardQrCodeActivity.PERMISSION);
    }

    public static void addQrCodeShortcut(Activity activity) {
        // The same launch as VirtualCardQrCodeActivity.openQrCodeActivityFromShortcut.
        Intent launch = new Intent(activity, VirtualCardQrCodeActivity.class)
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, SHORTCUT_ID)
                .setShortLabel(activity.getString(R.string.vcard_shortcut_label))
                .setIcon(IconCompat.createWithResource(activity, R.drawable.vcard_shortcut_icon))
                .setIntent(launch)
                .build();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version check; with
            // FLAG_UPDATE_CURRENT and request code 0, every call reuses one PendingIntent.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // setPackage keeps the confirmation inside this app.
            Intent installed = new Intent(ACTION_INSTALLED).setPackage(activity.getPackageName());
            PendingIntent done = PendingIntent.getBroadcast(activity, 0, installed, flags);
            // ACTION_INSTALLED comes later, from the launcher, and only once the pin is made; a
            // false return falls through to the broadcast below.
            if (ShortcutManagerCompat.requestPinShortcut(activity, info, done.getIntentSender())) {
                return;
            }
        }
        activity.sendBroadcast(new Intent(ACTION_NOT_ENABLED).setPackage(activity.getPackageName()));
    }
}
