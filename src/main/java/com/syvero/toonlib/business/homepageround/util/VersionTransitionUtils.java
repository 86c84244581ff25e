/*
 * Routes taps on app items and notices to their targets: an H5 page through the router's
 * openAppWithAuthInfo path, a beacon browser, an installed app's launch intent, or the notice list
 * screen. appItemClick chooses the route from the item's fields. noticeClick and noticeDetailClick
 * switch on the notice's link type and may hand off to appItemClick. openAppOrDownload falls back
 * to jumpHtml when the package is not installed. Several paths cast the Context to Activity, so
 * callers must pass an Activity.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.view.NoticeListActivity;
import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用项、通知公告的跳转处理
 * （跳转H5，通知详情等）
 */
public class VersionTransitionUtils {

    /***
     * 跳转h5
     * @param activity
     * @param url
     * @param appId
     * @param isAuthentication
     * @param title
     */
    public static void jumpHtml(Activity activity, String url, String appId, int isAuthentication, String title) {
        // The arguments reach the router as named map entries; isAuthentication is sent under the
        // key requiredAuthLevel.
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("title", title);
        map.put("url", url);
        map.put("appId", appId);
        map.put("requiredAuthLevel", isAuthentication);
        AndroidRouter.open("toon", "cityCoreProvider", "/openAppWithAuthInfo", map).call();
    }


    /***
     * 应用项的跳转
     * @param activity
     * @param item
     */
    public static void appItemClick(Activity activity, FirstPageInfo item) {
        if (item != null) {
            // Sensor data is sent for every non-null item before any routing decision.
            HSensorsUtils.sendFirstServiceSensorsData(item.getAppId(), item.getAppTitle(), item.getAppUrl());
            // The checks run in order: appType 1 wins over the URL prefix, the prefix wins over
            // the title match, and everything else opens as plain H5.
            if (item.getAppType() != null && item.getAppType() == 1) {
                openAppOrDownload(activity, item.getAppTitle(), item.getAndroidUrl(), item.getAppUrl());
            } else if (item.getAppUrl() != null && item.getAppUrl().startsWith("SDK001:")) {
                // Strips the prefix, so "SDK001:abc" sends "abc" to the beacon browser.
                String url = item.getAppUrl().substring("SDK001:".length(), item.getAppUrl().length());
                Map<String, Object> map = new HashMap<>();
                map.put("url", url);
                AndroidRouter.open("toon", "beacon", "/openBeaconBrowser", map).call();
            } else if (item.getAppTitle().equals("生活缴费")) {
                String phoneNum = SharedPreferencesUtil.getInstance().getMobile();
                // The URL is signed with the user's mobile number. An empty signed URL means no
                // navigation happens.
                String signedUrl = UPLifeRechargeUtils.getInstance().getRSASign(activity, "", "", phoneNum, item.getAppUrl());
                if (!TextUtils.isEmpty(signedUrl)) {
                    // A numeric appId is turned into a string, and a null appId stays null.
                    jumpHtml(activity, signedUrl, item.getAppId() != null ? item.getAppId() + "" : null, item.getIsAuthentication(), item.getAppTitle());
                }
            } else {
                jumpHtml(activity, item.getAppUrl(), item.getAppId() != null ? item.getAppId() + "" : null, item.getIsAuthentication(), item.getAppTitle());
            }
        }
    }

    /**
     * 通知公告列表 item点击
     *
     * @param context
     * @param bean
     */
    public static void noticeClick(Context context, NoticeItem bean) {
        int linkType;
        if (bean != null) {
            linkType = bean.getLinkType();
            // Link type 0 opens the notice list for this id, 1 opens a non-empty link, and 2
            // delegates to appItemClick; any other value does nothing.
            switch (linkType) {
                case 0:
                    noticeList(context, bean.getId());
                    break;
                case 1:
                    if (!TextUtils.isEmpty(bean.getLink())) {
                        CommonUtils.openAppDisplay((Activity) context,bean.getLink());
                    }
                    break;
                case 2:
                    appItemClick((Activity) context, bean.getLinkApp());
                    break;
            }
        }
    }

    /**
     * 通知公告列表
     *
     * @param context
     * @param id
     */
    public static void noticeList(Context context, long id) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 通知公告详情
     *
     * @param context
     * @param bean
     */
    public static void noticeDetailClick(Context context, NoticeItem bean) {
        int linkType;
        if (bean != null) {
            linkType = bean.getLinkType();
            switch (linkType) {
                // In the detail view, type 0 behaves the same as type 1 and opens the link rather
                // than the list.
                case 0:
                    if (!TextUtils.isEmpty(bean.getLink())) {
                        CommonUtils.openAppDisplay((Activity) context,bean.getLink());
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(bean.getLink())) {
                        CommonUtils.openAppDisplay((Activity) context,bean.getLink());
                    }
                    break;
                case 2:
                    appItemClick((Activity) context, bean.getLinkApp());
                    break;
            }
        }
    }

    /**
     * 用于跳转app的页面,公用
     *
     * @param context
     * @param packagename
     */
    public static void openAppOrDownload(Context context, String pageTitle, String packagename, String h5Url) {
        if (CommonUtils.checkApkExist(context, packagename)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent;
            intent = packageManager.getLaunchIntentForPackage(packagename);
            // A package can be installed yet have no launch intent; then nothing is started.
            if (intent != null)
                context.startActivity(intent);
        } else {
            // The fallback opens the H5 URL with no appId and auth level 0.
            jumpHtml((Activity) context, h5Url, null, 0, pageTitle);
        }
    }
}
