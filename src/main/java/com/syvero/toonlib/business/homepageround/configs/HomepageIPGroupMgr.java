/*
 * Holds the homepage server base addresses and the request paths appended to them, all as static
 * constants. The paths are relative. SELF_MENU and CLICK_APPS each contain a %1$s slot, filled by
 * String.format's first argument with the ids or the id.
 */
package com.syvero.toonlib.business.homepageround.configs;

import com.syvero.toon.common.utils.ToonMetaData;

/**
 * HomePage 管理所有IP
 */

public class HomepageIPGroupMgr {

    /**
     * Set once when the class loads. When ToonMetaData.TOON_DOMAIN equals "t100" the full http
     * address is used, otherwise the second value. A later change to TOON_DOMAIN does not change
     * this constant.
     */
    public static final String BEIJING_HOME_DOMAIN = ToonMetaData.TOON_DOMAIN.equals("t100") ? "http://t100.homeapi.example" : "api.homeapi.example";

    public static final String DEMO_BEIJING_HOME_DOMAIN = "http://172.31.40.21:8080";

    public static final String HOME_PAGE_VERSION = "2.0";
    //首页信息请求
    public static final String URL_HOMEPAGE = "/homepage/info";

    //生活信息
    public static final String URL_LIFE = "/user/queryJuheDataInfo";

    //审批信息
    public static final String URL_APPROVE = "/user/queryUserAuditInfo";

    //城市专批信息
    public static final String URL_MORESERVICE = "/user/getToonApps";

    //展示应用
    public static final String user_apps = "/user/apps";

    //切换城市
    public static final String region_list = "/region/list";

    //消息公告列表加载
    public static final String URL_LOAD_NOTICE_ITEMS = "/notice/list";

    //统一个性化服务接口
    public static final String SELF_MENU = "/server/selfMenu?ids=%1$s";
    //更新个性化后更改点亮
    public static final String MENU_STATE = "/menuState";
    //更新个性化后更改点亮，获取当前点亮的列表
    public static final String CLICK_APPS = "/server/clickApp?id=%1$s";
    //获取背景图片
    public static final String BACKGROUND = "/background";
    //用户搜索
    public static final String USER_SEARCH = "/user/search";

    public static final String USER_GET_NAV_SEARCH_CONTENT = "/user/getNavSearchContent";
}
