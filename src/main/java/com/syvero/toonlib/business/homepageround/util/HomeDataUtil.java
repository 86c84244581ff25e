/*
 * Prepares server home-page data for display. It marks which server-listed apps also appear in a
 * local list, swaps in local app lists for groups of one style, drops groups tied to an
 * organization missing from the user's card feeds, and lifts banner groups out of the group list.
 * getAllCardsData supplies the feeds for the organization check, and HomePreferencesUtil supplies
 * the cached selected region and custom-service list. Smaller helpers build the role-and-region
 * request, reconcile the cached region against a fresh region list, and fill display date fields
 * on notice items.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.text.TextUtils;

import com.syvero.toon.router.CardModuleRouterFrame;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.syvero.toonlib.business.homepageround.bean.RoleAndRegionRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeDataUtil {
    /**
     * Group style whose app list contrastToonAppsData replaces with the local app list.
     */
    public static final String APP_STYLE = "B9999";

    /**
     * 圈子首页的应用列表中 到底显不显示应用中心的那个按钮
     *
     * @param nativeApplist 应用中心的应用列表（本地维护的）
     * @param result        命令过来的 给当前用户配置的 appgroups里边的appid
     * @param isLocal       是不是时本地数据   本地数据默认不显示红点
     */
    public static MoreServiceResponse contrastToonAppsData(MoreServiceResponse result, List<FirstPageInfo> nativeApplist, boolean isLocal) {
        if (result == null) {
            return null;
        }
        // Holds ids already marked, so each server id is marked on its first match only. For
        // example, if local id 5 appears in groups 0 and 2, only group 0's entry gets
        // setIsSelect(true).
        Map<Long, Long> maps = new HashMap<>();
        List<AppGroupsBean> appgblist = result.getAppGroups();
        // When there are no groups, the result is returned before any app is marked and before the
        // organization filter runs.
        if (appgblist == null || appgblist.size() <= 0) { //数据如果为空，直接返回
            return result;
        }
        for (FirstPageInfo nfpi : nativeApplist) {
            if (nfpi == null) {
                continue;
            }
            for (int i = 0; i < appgblist.size(); i++) {
                AppGroupsBean agb = appgblist.get(i);
                if (agb == null) {
                    continue;
                }
                List<FirstPageInfo> fpiList = agb.getAppInfoList();
                if (fpiList == null || fpiList.size() <= 0) {
                    continue;
                }
                for (FirstPageInfo fpi : fpiList) {
                    long nativeid = nfpi.getId();
                    long netid = fpi.getId();
                    if (netid == nativeid && !maps.containsKey(fpi.getId())) { //把在数据库中找到的应用进行点亮， 赋值true
                        maps.put(netid, netid);
                        fpi.setIsSelect(true);
                        // setIsNew(0) is how local data hides the new mark; lists that came from
                        // the server keep whatever isNew value they carried.
                        if (isLocal) {
                            fpi.setIsNew(0);
                        }
                    }
                }
            }
        }
        maps.clear();
        //判断是否包含Organization
        List<TNPFeed> feeds = getAllCardsData();
        // The groups are walked with an explicit Iterator so that iter.remove can drop groups
        // during the walk without a ConcurrentModificationException.
        Iterator<AppGroupsBean> iter = appgblist.iterator();
        while (iter.hasNext()) {
            AppGroupsBean tempBean = iter.next();
            if (tempBean != null && TextUtils.equals(tempBean.getStyle(), APP_STYLE) && nativeApplist != null) {
                List<FirstPageInfo> itemInfo = nativeApplist;
                // A list of 8 or more entries is cut to its first 7 entries, so 10 local apps give
                // 7 and a 7-entry list passes whole. subList returns a view on nativeApplist, not
                // a copy.
                if (nativeApplist != null && nativeApplist.size() >= 8) {
                    itemInfo = nativeApplist.subList(0, 7);
                }
                tempBean.setAppInfoList(itemInfo);
            }
            // A group with a non-empty org is kept only when ifIncludeOrgId finds that org among
            // the card feeds; groups with an empty org are never removed here.
            if (tempBean != null && !TextUtils.isEmpty(tempBean.getOrg())) {
                if (!CommonUtils.ifIncludeOrgId(tempBean.getOrg(), feeds)) {
                    iter.remove();
                }
            }

        }
        return result;
    }

    /**
     * 圈子首页的应用列表中 到底显不显示应用中心的那个按钮
     * 步骤:查询本地的数据,将多余的剔除掉，
     *
     * @param result 命令服务器过来的数据
     */
    public static HomePageResponse contrastHomepageAppsData(HomePageResponse result) {
        // A null result, or one with null or empty groups, is returned unchanged.
        if (result != null && result.getAppGroups() != null && result.getAppGroups().size() > 0) {
            List<AppGroupsBean> resultList = result.getAppGroups();
            //判断是否包含Organization
            List<TNPFeed> feeds = getAllCardsData();
            Iterator<AppGroupsBean> iter = resultList.iterator();
            while (iter.hasNext()) {
                AppGroupsBean tempBean = iter.next();
                // For style 1001 the list comes from the cached custom services once their change
                // flag is set, and otherwise from the server. A non-empty list is written back to
                // the cache, so a later call with the flag set reads it. An empty list replaces
                // the group's list but is not cached.
                if (tempBean.getStyle().equals("1001")) {
                    boolean ischange = HomePreferencesUtil.getInstance().getMyCustomServicesChangeState();
                    List<FirstPageInfo> applist;
                    if (ischange) {
                        applist = HomePreferencesUtil.getInstance().getMyCustomServices();
                    }else {
                        applist = tempBean.getAppInfoList();
                    }
                    if (applist != null) {
                        if (applist.size() > 0) {
                            HomePreferencesUtil.getInstance().setMyCustomServices(applist);
                        }
                        tempBean.setAppInfoList(applist);
                    }
                }
                //判断是否包含Organization
                if (!TextUtils.isEmpty(tempBean.getOrg())) {
                    if (!CommonUtils.ifIncludeOrgId(tempBean.getOrg(), feeds)) {
                        iter.remove();
                        // continue skips the banner check for a group just removed; calling
                        // iter.remove a second time on the same element would throw
                        // IllegalStateException.
                        continue;
                    }
                }
                // A style 1010 group is handed to setBannerGroups and taken out of the group list,
                // so it is not rendered as an ordinary group.
                if (tempBean.getStyle().equals("1010")) {
                    result.setBannerGroups(tempBean);
                    iter.remove();
                }
            }
        }
        return result;
    }

    /**
     * 获取圈子和地区
     */
    public static RoleAndRegionRequest getRoleAndRegionRequest() {
        RoleAndRegionRequest request = new RoleAndRegionRequest();
        // The timestamp is fixed at 1 and is not read from the cached home-page timestamp.
        request.setTimestamp(1L);
        //获取缓存地区信息
        RegionBean region = HomePreferencesUtil.getInstance().getSelectorRegion();
        // The region is set only when a selected region is cached; without one, the request
        // carries no region.
        if (region != null) {
            request.setRegion(region.getDistrict());
        }
        return request;
    }

    /**
     * 时间戳转换北京时间
     *
     * @param result
     */
    public static void handleItemYear(List<NoticeItem> result) {
        //归档信息
        if (result == null || result.isEmpty()) {
            return;
        }
        // One Calendar is reused for every item and for both year comparisons, so each use resets
        // it with setTimeInMillis first. Fields are read in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < result.size(); i++) {
            NoticeItem temp = result.get(i);
            long publishTime = temp.getPublishTime();
            // A zero publishTime falls back to the update date.
            if (publishTime == 0) {
                publishTime = temp.getUpdateDate();
            }
            calendar.setTimeInMillis(publishTime);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // The month comes as its long display name in Locale.CHINA, not as a number.
            String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.CHINA);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // Builds a zero-padded 24-hour time: hour 9 and minute 5 give "09:05", and hour 14 and
            // minute 30 give "14:30".
            String time = (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
            int year = calendar.get(Calendar.YEAR);

            temp.setYear(year);
            temp.setDay(day);
            temp.setMonth(month);
            temp.setTime(time);
            // The first item shows its year only when that year differs from the current year.
            if (i == 0) {
                // This overwrites the shared calendar with the current time; it is safe because
                // this item's fields have already been copied out.
                calendar.setTimeInMillis(System.currentTimeMillis());
                int currentYear = calendar.get(Calendar.YEAR);
                if (year != currentYear) {
                    temp.setShowYear(true);
                }
            } else if (i > 0) {
                // Later items show their year when it differs from the previous item's, using that
                // item's publishTime, or its update date when it has none.
                NoticeItem preItem = result.get(i - 1);
                calendar.setTimeInMillis(preItem.getPublishTime() != 0 ? preItem.getPublishTime() : preItem.getUpdateDate());
                int preItemYear = calendar.get(Calendar.YEAR);
                if (year != preItemYear) {
                    temp.setShowYear(true);
                }


            }

        }
    }

    /**
     * 获取所有卡片信息
     *
     * @return 卡片列表
     */
    public static List<TNPFeed> getAllCardsData() {
        // A new router frame is created on each call, and the card list comes from
        // getAllMyCards(true).
        CardModuleRouterFrame tnpFeedsService = new CardModuleRouterFrame();
        return tnpFeedsService.getAllMyCards(true);
    }

    /**
     * A null input yields a new RegionResponse and leaves the cache untouched. Otherwise setExist
     * records whether the cached selected region is still offered, and a cached region that is no
     * longer listed is cleared.
     */
    public static RegionResponse getRegionResponse(RegionResponse regionResponse) {

        if (regionResponse == null) {
            regionResponse = new RegionResponse();
        } else {
            //缓存用户选中地区服务端接口
            boolean isExist = false;
            RegionBean regionBean = HomePreferencesUtil.getInstance().getSelectorRegion();
            if (regionBean != null) {
                List<RegionBean> regionBeanList = regionResponse.getRegions();
                if (regionBeanList != null && regionBeanList.size() > 0) {
                    // Regions are matched by district string. The loop has no break, so every
                    // entry is scanned even after a match.
                    for (RegionBean region : regionBeanList) {
                        if (region != null && region.getDistrict() != null && TextUtils.equals(region.getDistrict(), regionBean.getDistrict())) {
                            isExist = true;
                        }
                    }
                }
            } else {
                // With no cached selection there is nothing to invalidate, so the response is
                // marked as existing.
                isExist = true;
            }
            if (!isExist) {//判断选择地区是否被删除或下线，如果不存在，移除缓存地区
                HomePreferencesUtil.getInstance().setSelectorRegion(null);
            }
            regionResponse.setExist(isExist);
        }
        return regionResponse;
    }

}
