/*
 * Stand-in for the share module: route shareProvider/openSharePanel lists the
 * channels it is given and hands the chosen one to Android's share intent; shareMessage goes to SMS.
 */
package com.syvero.stub.modules.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists each given channel in a dialog by its label, or by its raw channel name when it has none.
 * A pick sends the description by SMS for shareMessage, or else offers a chooser with the title
 * and the description plus URL. When no app takes the intent, only a warning is logged.
 */
public class ShareStandIn {

    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("shareWeChat", "微信好友");
        LABELS.put("shareWeChatCircle", "微信朋友圈");
        LABELS.put("shareWeiBo", "微博");
        LABELS.put("shareQQ", "QQ");
        LABELS.put("shareQQSpace", "QQ空间");
        LABELS.put("shareMessage", "短信");
    }

    public static void register() {
        AndroidRouter.register("shareProvider", "/openSharePanel", new AndroidRouter.Provider() {
            @Override
            @SuppressWarnings("unchecked")
            public Object call(Map<String, Object> params) {
                openPanel((Activity) params.get("activity"), (List<Map<String, Object>>) params.get("shareList"));
                return null;
            }
        });
    }

    static void openPanel(final Activity activity, final List<Map<String, Object>> channels) {
        final String[] labels = new String[channels.size()];
        for (int i = 0; i < labels.length; i++) {
            String channel = (String) channels.get(i).get("shareChannel");
            labels[i] = LABELS.containsKey(channel) ? LABELS.get(channel) : channel;
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(activity, channels.get(which), labels[which]);
            }
        }).show();
    }

    private static void share(Activity activity, Map<String, Object> c, String label) {
        String text = (String) c.get("shareContentDescribe");
        Intent intent;
        if ("shareMessage".equals(c.get("shareChannel"))) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
        } else {
            Object url = c.get("shareContentUrl");
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, (String) c.get("shareContentTitle"))
                    .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + "\n" + url);
            intent = Intent.createChooser(send, label);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareStandIn", "no app for " + label);
        }
    }
}
