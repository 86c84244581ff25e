/*
 * Opens an app entry described by OpenAuthAppInfo. It first rewrites group-chat toon URLs and
 * offers the URI to RouterEngineNew. If the router declines, it checks the real-name level the app
 * requires and then loads the app. Control runs from openAppDisplay to openH5, which
 * asynchronously fetches a cipher code, then to handleOpenApp and openAppShow. openAppShow either
 * routes one titled app through AndroidRouter or starts AppDisplayActivity. A static isLock flag,
 * shared by every instance, blocks repeat taps from the point where the router declines until
 * openAppShow or an early-exit branch clears it.
 */
package com.syvero.toonlib.hybrid.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.citycore.provider.OpenAuthAppInfo;
import com.syvero.toon.common.base.BaseFragmentActivity;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.jump.RouterEngineNew;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.AuthCheckUtil;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toonauth.authentication.utils.CheckNetUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthPromptDialog;
import com.syvero.toonlib.R;
import com.syvero.toonlib.hybrid.contract.IBJAppProvider;
import com.syvero.toonlib.hybrid.model.BJAppModel;
import com.tangxiaolv.router.AndroidRouter;
import com.toon.logger.log.ToonLog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import syvero.com.app.mutual.OpenAppAssist;

public class BJAppProvider implements IBJAppProvider {

    /**
     * Static, so one pending open blocks all instances. It is set only after the router declines
     * the URI.
     */
    private static boolean isLock = false;

    @Override
    public synchronized void openAppDisplay(final Activity activity, OpenAuthAppInfo info) {
        if (info == null || activity == null) {
            return;
        }
        //防止连点操作
        if(isLock) return;
        // The rewrite happens before routing, so the router sees the corrected group-chat URL.
        handleUrlForToon(info);
        //不拦截的就自己走协议
        if (RouterEngineNew.getInstance().openUri(activity, info.url, true) < 0) {
            // A negative result means the router did not handle the URI, so the lock is taken and
            // opening continues here. Any other result returns with the lock still free.
            isLock = true;
        } else {
            return;
        }
        // Level 0 opens straight away with no loading dialog. Level 1 rejects status L0. Level 2
        // rejects L0 and L1. Any other level gets the generic error prompt.
        switch (info.requiredAuthLevel) {
            case 0://不需要实名认证
                openH5(activity, info);
                break;
            default://打开应用前需要实名认证
                // When offline, the lock is released and the call returns quietly before any
                // dialog appears.
                if (!CheckNetUtil.getNetStatus(activity)) {
                    isLock = false;
                    return;
                }

                TNPUserNewAuditStatus tnpUserAuditStatus = RealNameAuthUtil.getInstance().readRealNameStatus();
                // A true result from checkAuthing also ends the attempt before the loading dialog
                // is shown.
                if (AuthCheckUtil.checkAuthing(activity, tnpUserAuditStatus, false)) {
                    isLock = false;
                    return;
                }
                showLoadingDialog(activity);
                TNPUserNewAuditInfo tnpUserAuditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
                // Missing audit info or an empty status code dismisses the loader, shows the
                // generic prompt and releases the lock.
                if (tnpUserAuditInfo == null || TextUtils.isEmpty(tnpUserAuditInfo.getData().getStatusCode())) {
                    cancelLoadingDialog(activity);
                    ToastUtil.showTextViewPrompt(activity.getString(R.string.common_000_001));
                    isLock = false;
                    return;
                }
                String statusCode = tnpUserAuditInfo.getData().getStatusCode();
                if (info.requiredAuthLevel == 1) {
                    if ("L0".equals(statusCode)) {
                        showAuthPromptDialog(activity, false, false);
                        isLock = false;
                        cancelLoadingDialog(activity);
                        return;
                    } else {
                        // The user's toonNo is copied into info so that openH5 can request the
                        // cipher text for that user.
                        info.toonNo = tnpUserAuditInfo.getData().getToonNo();
                        openH5(activity, info);
                    }

                } else if (info.requiredAuthLevel == 2) {
                    // Example: at level 2, status L1 shows the prompt with needl2 true and
                    // isPrimaryAuthed true, while L0 shows it with isPrimaryAuthed false.
                    boolean isPrimaryAuthed = "L1".equals(statusCode);
                    if ("L0".equals(statusCode) || "L1".equals(statusCode)) {
                        showAuthPromptDialog(activity, true, isPrimaryAuthed);
                        isLock = false;
                        cancelLoadingDialog(activity);
                        return;
                    } else {
                        info.toonNo = tnpUserAuditInfo.getData().getToonNo();
                        openH5(activity, info);
                    }

                } else {
                    cancelLoadingDialog(activity);
                    ToastUtil.showTextViewPrompt(activity.getString(R.string.common_000_001));
                    isLock = false;
                    return;
                }

                break;
        }
    }

    private void showAuthPromptDialog(Activity activity, boolean needl2, boolean isPrimmaryAuthed) {
        AuthPromptDialog dialog = AuthPromptDialog.newInstance(needl2, isPrimmaryAuthed);
        // The activity must be an AppCompatActivity for this cast to succeed.
        FragmentManager fm = ((AppCompatActivity)activity).getSupportFragmentManager();
        dialog.show(fm, "showAuthPromptDialog");
    }

    private void handleUrlForToon(OpenAppInfo info) {
        String url = info.url;
        if (TextUtils.isEmpty(url) || !url.startsWith("toon://groupChat")) {
            return;
        }
        if (url.contains("params")) {
            // The text after "?params=" is parsed as JSON, and its groupChatId is rebuilt with
            // this info's feedId as myFeedId. Any failure, such as a missing params part or bad
            // JSON, is logged and the URL is left as it was.
            String[] urlParts = URLDecoder.decode(url).split("\\?params=");
            try {
                String paramJson = urlParts[1];
                JSONObject jsonObject = new JSONObject(paramJson);
                String groupId = jsonObject.optString("groupChatId");
                info.url = new UriOpenerNew.UriBuilder().setHost("groupChat")
                        .append("groupChatId", groupId)
                        .append("myFeedId", info.feedId)
                        .build();

            } catch (Exception e) {
                ToonLog.log_e("处理toon协议url异常", e.toString());
            }
        } else {
            String decodeUrl = URLDecoder.decode(url);
            String[] urlSplit = decodeUrl.split("&");
            for (String param : urlSplit) {
                if (param.contains("myFeedId")) {
                    String key = param.split("=")[0];
                    info.url = decodeUrl.replace(param, key + "=" + info.feedId);
                }
            }
        }
    }

    @Override
    public Observable<String> generateCypherTextForBJToon(String appId, String toonNo) {
        // A new model is created for each call, and the returned Observable is not yet subscribed.
        return new BJAppModel().generateCypherTextForBJToon(appId, toonNo);
    }

    /**
     * Kept so that the callbacks can unsubscribe. Each openH5 call overwrites it.
     */
    private Subscription subscribe;

    @Override
    public void openH5(final Activity activity, final OpenAuthAppInfo info) {
        // Both appId and url are needed to add the token and code. Otherwise the app opens with
        // its URL unchanged apart from extra params.
        if(!TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(info.url)) {
            // Example: "a/b" becomes "a/b?personToken=<token>&toonType=<type>", and "a/b?x=1" gets
            // "&personToken=" instead.
            if (info.url.contains("?")) {
                info.url += "&personToken=";
            } else {
                info.url += "?personToken=";
            }
            info.url += BJSharedPreferencesUtil.getInstance().getPersonToken();
            info.url += "&toonType=" + ToonMetaData.TOON_APP_TYPE;
            // The cipher text is fetched on an io thread, and its callbacks run on the main
            // thread.
            subscribe = new BJAppModel().generateCypherTextForBJToon(info.appId, info.toonNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                            // onCompleted only dismisses the loader. The app itself is opened from
                            // onNext or onError.
                            cancelLoadingDialog(activity);
                            subscribe.unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the app still opens, just without a code parameter.
                            handleOpenApp(activity, info);
                            subscribe.unsubscribe();
                        }

                        @Override
                        public void onNext(String data) {
                            // personToken has already added a "?", so in practice this always
                            // appends "&code=".
                            if (info.url.contains("?")) {
                                info.url += "&code=";
                            } else {
                                info.url += "?code=";
                            }
                            info.url += data;

                            handleOpenApp(activity, info);
                        }
                    });
        } else {
            handleOpenApp(activity, info);
        }

    }

    /**
     * 处理应用进入的逻辑
     *
     * @param info 需要打开的应用信息
     */
    private void handleOpenApp(Activity activity, OpenAppInfo info) {
        // 拼装url的逻辑
        if (info.hasExtraParams && info.entity != null && info.entity instanceof HashMap) {
            // 拼接特殊参数
            try {
                // Each map entry is appended as "&key=value", unencoded and in map iteration
                // order. An exception is logged, and opening continues with whatever was appended
                // before it.
                HashMap<String, String> entity = (HashMap<String, String>) info.entity;
                Set<Map.Entry<String, String>> set = entity.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    info.url += "&" + next.getKey() + "=" + next.getValue();
                }
            } catch (Exception e) {
                ToonLog.log_e(OpenAppAssist.class.getSimpleName(), "特殊参数拼接失败");
            }
        }
        // 打开应用的逻辑
        openAppShow(activity, info);
    }

    private void openAppShow(final Activity activity, OpenAppInfo info) {
        // Apps with this exact title are handed to AndroidRouter's bjAppProvider /startAppDisplay
        // route along with the activity and info. All other apps start AppDisplayActivity with
        // info as the "openAppInfo" extra.
        if (TextUtils.equals(info.title, "信用北京")) {
            cancelLoadingDialog(activity);
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("info", info);
            AndroidRouter.open("toon", "bjAppProvider", "/startAppDisplay", params).call();
        } else {
            Intent intent = new Intent(activity, AppDisplayActivity.class);
            intent.putExtra("openAppInfo", info);
            if (info.useCommonLog) {
                TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "3", info.nameSpace, null, null,"4");
            }
            cancelLoadingDialog(activity);
            // A requestCode of 0 or Integer.MIN_VALUE means no result is wanted. For example, 5
            // leads to startActivityForResult(intent, 5).
            if (info.requestCode != NumberUtils.INTEGER_ZERO && info.requestCode != Integer.MIN_VALUE) {
                activity.startActivityForResult(intent, info.requestCode);
            } else {
                activity.startActivity(intent);
            }
        }

        //防止连点操作
        isLock = false;
    }


    /**
     * Posted through runOnUiThread, which runs at once when already on the UI thread. Only
     * BaseFragmentActivity and BaseTitleActivity show a dialog; other activities get none.
     */
    private void showLoadingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).showLoadingDialog(false);
                } else if (activity instanceof BaseTitleActivity) {
                    ((BaseTitleActivity) activity).showLoadingDialog(false);
                }
            }
        });
    }

    /**
     * The counterpart of showLoadingDialog. The two base activities name their dismiss methods
     * differently.
     */
    private void cancelLoadingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).cancelLoadingDialog();
                } else if (activity instanceof BaseTitleActivity) {
                    ((BaseTitleActivity) activity).dismissLoadingDialog();
                }
            }
        });
    }

}
