/*
 * Stand-ins for the modules that are not part of this app (message, user, card, relationship, view and common
 * utils, scan, interact/news, wallet, beacon browser, collection, door guard): the router providers they would register.
 * Screen routes open the one StandInActivity, which shows the route and its params; value routes answer from the
 * stand-in's own state below. AndroidRouter calls registerAll() once, as the modules' route table would.
 */
package com.syvero.stub.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.syvero.stub.modules.share.ShareStandIn;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.tangxiaolv.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StandInModules {
    /** The message module's unread messages. */
    static long unreadCount = 2;
    /** The message module's notice rules (JSON) and the activities it has seen start but not stop. */
    static String noticeProcessData;
    static int startedActivities;
    private static boolean activityListenerRegistered;
    /** The relationship module's unread new-friend requests. */
    static long newFriendUnread;
    /** The card module's cards of the signed-in user. */
    static final List<Map<String, Object>> CARDS = new ArrayList<>();

    static {
        Map<String, Object> card = new HashMap<>();
        card.put("feedId", "c_10001");
        card.put("avatarId", "");
        card.put("title", "我的名片");
        CARDS.add(card);
    }

    private StandInModules() {
    }

    public static void registerAll() {
        AndroidRouter.register("messageProvider", "/getSessionUnReadCount", p -> unreadCount);
        AndroidRouter.register("messageProvider", "/clearAllUnRead", p -> {
            unreadCount = 0;
            return null;
        });
        AndroidRouter.register("messageProvider", "/putNoticeProcessData", p -> {
            noticeProcessData = (String) p.get("data");
            return null;
        });
        AndroidRouter.register("messageProvider", "/registerActivityListener", p -> {
            registerActivityListener();
            return null;
        });
        AndroidRouter.register("userProvider", "/userQuit", p -> {
            SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
            prefs.setUserId(null);
            prefs.setMobile(null);
            prefs.setPersonToken(null);
            prefs.setIsLoginSuccess(false);
            return null;
        });
        AndroidRouter.register("feedCardProvider", "/isCardExistByTypes", p -> !CARDS.isEmpty());
        AndroidRouter.register("cardProvider", "/getListCard", p -> new ArrayList<>(CARDS));
        AndroidRouter.register("relationshipProvider", "/getNewFriendUnReadCount", p -> newFriendUnread);
        AndroidRouter.register("viewProvider", "/dialogUtils", StandInModules::dialog);
        AndroidRouter.register("commonProvider", "/openSystemSetting", p -> {
            Context context = context(p);
            start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
            return null;
        });
        screens("messageProvider", "/openChatActivity");
        screens("userProvider", "/openLoginActivity", "/openSetting");
        screens("cardProvider", "/openCreateCard");
        screens("relationshipProvider", "/showRecommendCardDialog");
        screens("scanProvider", "/openScan");
        screens("interactProvider", "/openSpecialActivity", "/openNewsDetail");
        screens("toonPayProvider", "/openWalletActivityNew");
        screens("beacon", "/openBeaconBrowser");
        screens("collectionProvider", "/openMyCollectionActivity");
        screens("doorGuardProvider", "/openDoorGuard");
        ShareStandIn.register();
    }

    private static void screens(final String host, String... paths) {
        for (final String path : paths) {
            AndroidRouter.register(host, path, p -> {
                Map<String, String> shown = new TreeMap<>();
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (!(e.getValue() instanceof Context)) {
                        shown.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                ArrayList<String> lines = new ArrayList<>();
                for (Map.Entry<String, String> e : shown.entrySet()) {
                    lines.add(e.getKey() + " = " + e.getValue());
                }
                Context context = context(p);
                start(context, new Intent(context, StandInActivity.class)
                        .putExtra(StandInActivity.EXTRA_ROUTE, host + path)
                        .putStringArrayListExtra(StandInActivity.EXTRA_PARAMS, lines));
                return null;
            });
        }
    }

    /** An AlertDialog with the given title, message and buttons; resolves 1 for the right button, 2 for the left. */
    private static Object dialog(Map<String, Object> p) {
        final AndroidRouter.Later later = new AndroidRouter.Later();
        new AlertDialog.Builder(context(p))
                .setTitle((String) p.get("title"))
                .setMessage((String) p.get("message"))
                .setPositiveButton((String) p.get("btnRightContent"), (d, which) -> later.resolve(1))
                .setNegativeButton((String) p.get("btnLeftContent"), (d, which) -> later.resolve(2))
                .setCancelable(!Boolean.TRUE.equals(p.get("isNotCancel")))
                .show();
        return later;
    }

    private static void registerActivityListener() {
        if (activityListenerRegistered) {
            return;
        }
        activityListenerRegistered = true;
        ((Application) AppContextUtils.getAppContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The caller's "activity" or "context", else the app. */
    private static Context context(Map<String, Object> p) {
        Object c = p.get("activity") instanceof Context ? p.get("activity") : p.get("context");
        return c instanceof Context ? (Context) c : AppContextUtils.getAppContext();
    }

    /**
     * A context that is not an Activity, such as the app fallback from context(), needs
     * FLAG_ACTIVITY_NEW_TASK before startActivity.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
