/*
 * Caches home-page data in one SharedPreferences file. setObject stores each object as a
 * Java-serialized, Base64-encoded string, and getObject reverses this. Most keys are prefixed with
 * the current user id. The home apps, background, timestamp and custom-service keys also append
 * the selected region's district, which is itself read from this cache, so changing the selected
 * region changes which entries those accessors see. Instances come only from getInstance, which
 * opens the file and its single shared editor once.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.Base64;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.MyCustomServicesBean;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class HomePreferencesUtil {

    private static final String SH_DATA_NAME = "toon_user_data";//缓存文件的文件名

    private static final String IS_MANAGER_APPS = "is_manager_apps"; //应用中心被配置时被记录

    private static final String IS_APPS_FIRST_START = "isAPPSFirstStart";   //首次进入apps

    private static final String HOME_APPS = "home_apps"; //圈子全家桶对应的缓存文件

    private static final String MY_CUSTOM_SERVICE = "my_custom_services"; //我的常用应用缓存文件

    private static final String MY_CUSTOM_SERVICE_CHANGE_STATE = "my_custom_services_change_state"; //我的常用应用状态缓存文件

    private static final String MANAGER_APPS = "manager_apps"; //应用中心对应的缓存文件

    private static final String RECOMMEND_APPS = "recommend_apps"; //尚未使用

    private static final String BACKGROUND_INFO = "background_information";  //背景

    private static final String LIFE_INFO = "life_information";  //生活缴费配置信息缓存

    private static final String SELECTOR_REGION = "selector_region";  //选中地区

    private static final String REGION_LIST = "region_list";  //地区列表

    /**
     * These are static and shared by all methods. Every put goes through one editor, so writes
     * from different methods share one pending batch until the next commit.
     */
    private static SharedPreferences saveInfo;
    private static SharedPreferences.Editor saveEditor;

    private static final String TIMESTAMP = "timestamp";

    /**
     * volatile, together with the double-checked lock in getInstance, makes another thread that
     * sees a non-null instance also see the prefs and editor written before it.
     */
    private volatile static HomePreferencesUtil uniqueInstance;

    //获取唯一instance
    public static HomePreferencesUtil getInstance() {

        if (uniqueInstance == null) {
            synchronized (HomePreferencesUtil.class) {
                if (uniqueInstance == null) {
                    // The prefs and editor are set up only inside the first getInstance call,
                    // before the instance is published. Every instance method depends on them,
                    // and instances are only obtained through getInstance.
                    saveInfo = AppContextUtils.getAppContext().getSharedPreferences(SH_DATA_NAME, Context.MODE_PRIVATE);
                    saveEditor = saveInfo.edit();
                    uniqueInstance = new HomePreferencesUtil();
                }
            }
        }

        return uniqueInstance;
    }

    //init
    private HomePreferencesUtil() {
    }

    /**
     * 首页全家桶
     *
     * @return
     */
    public HomePageResponse getHomeApps() {
        // With user id "u1" and district "D" the key is "u1home_appsD"; with no selected district
        // it is "u1home_apps".
        return getObject(getRegionAndRoleKey(HOME_APPS).toString(), HomePageResponse.class);
    }

    /**
     * 首页全家桶
     *
     * @param homePageResponse
     */
    public void setHomeApps(HomePageResponse homePageResponse) {
        setObject(getRegionAndRoleKey(HOME_APPS).toString(), homePageResponse);
    }

    /**
     * 应用列表
     *
     * @return MoreServiceResponse
     */
    public MoreServiceResponse getManagerApps() {
        return getObject(getUserIdKey(MANAGER_APPS), MoreServiceResponse.class);
    }

    /**
     * 设置应用列表
     *
     * @param managerApps
     */
    public void setManagerApps(MoreServiceResponse managerApps) {
        // The flag mirrors whether setObject committed, so isManagerApps reports false after a
        // failed or unserializable write.
        boolean isSucc = setObject(getUserIdKey(MANAGER_APPS), managerApps);
        setIsManagerApps(isSucc);
    }

    /**
     * 应用列表保存状态
     *
     * @return state
     */
    public boolean isManagerApps() {
        return saveInfo.getBoolean(getUserIdKey(IS_MANAGER_APPS), false);
    }

    /**
     * 应用列表保存状态
     *
     * @param isSucc
     */
    public void setIsManagerApps(boolean isSucc) {
        saveEditor.putBoolean(getUserIdKey(IS_MANAGER_APPS), isSucc);
        // commit writes synchronously and its result is ignored here.
        saveEditor.commit();
    }


    /**
     * 我的常用应用
     *
     * @return
     */
    public List<FirstPageInfo> getMyCustomServices() {

        // The key is the user id, then the key name, then the selected district when one exists.
        StringBuilder keyB = new StringBuilder();
        keyB.append(getUserIdKey(MY_CUSTOM_SERVICE));

        RegionBean regionBean = getSelectorRegion();
        if (regionBean != null && !TextUtils.isEmpty(regionBean.getDistrict())) {
            keyB.append(regionBean.getDistrict());
        }

        MyCustomServicesBean bean = getObject(keyB.toString(), MyCustomServicesBean.class);
        // The stored bean's district must also equal the current one, with a null on either side
        // compared as "". When nothing is stored or the districts differ, a new empty ArrayList is
        // returned.
        if (bean != null && TextUtils.equals(bean.getRegion() != null ? bean.getRegion().getDistrict() : "", regionBean != null && regionBean.getDistrict() != null ? regionBean.getDistrict() : "")) {
            return bean.getAppInfoList();
        }
        return new ArrayList<>();
    }

    /**
     * 设置我的常用应用
     *
     * @param appInfoList
     */
    public boolean setMyCustomServices(List<FirstPageInfo> appInfoList) {
        StringBuilder keyB = new StringBuilder();
        keyB.append(getUserIdKey(MY_CUSTOM_SERVICE));
        MyCustomServicesBean bean = new MyCustomServicesBean();
        bean.setAppInfoList(appInfoList);
        RegionBean regionBean = getSelectorRegion();
        // The region is stored in the bean only under the same non-empty-district rule used for
        // the key, so the read-side comparison matches.
        if (regionBean != null && !TextUtils.isEmpty(regionBean.getDistrict())) {
            bean.setRegion(regionBean);
            keyB.append(regionBean.getDistrict());
        }
        return setObject(keyB.toString(), bean);
    }


    /**
     * 我的常用状态
     *
     * @return
     */
    public boolean getMyCustomServicesChangeState() {
        StringBuilder keyB = new StringBuilder();
        keyB.append(getUserIdKey(MY_CUSTOM_SERVICE_CHANGE_STATE));
        RegionBean regionBean = getSelectorRegion();
        if (regionBean != null && !TextUtils.isEmpty(regionBean.getDistrict())) {
            keyB.append(regionBean.getDistrict());
        }
        // Reads false until set, which makes HomeDataUtil use the server's list for that user and
        // region.
        return saveInfo.getBoolean(keyB.toString(), false);
    }

    /**
     * 我的常用状态
     *
     * @param isChange
     */
    public boolean setMyCustomServicesChangeState(boolean isChange) {
        StringBuilder keyB = new StringBuilder();
        keyB.append(getUserIdKey(MY_CUSTOM_SERVICE_CHANGE_STATE));
        RegionBean regionBean = getSelectorRegion();
        if (regionBean != null && !TextUtils.isEmpty(regionBean.getDistrict())) {
            keyB.append(regionBean.getDistrict());
        }
        saveEditor.putBoolean(keyB.toString(), isChange);
        return saveEditor.commit();
    }

    /**
     * 选中地区
     *
     * @return RegionBean
     */
    public RegionBean getSelectorRegion() {
        // The selected region is keyed by user id only, because the region-dependent keys are
        // built from it.
        return getObject(getUserIdKey(SELECTOR_REGION), RegionBean.class);
    }

    /**
     * 设置选中地区
     *
     * @param regionBean
     */
    public void setSelectorRegion(RegionBean regionBean) {
        setObject(getUserIdKey(SELECTOR_REGION), regionBean);
    }

    /**
     * 地区列表
     *
     * @return RegionResponse
     */
    public RegionResponse getRegionList() {
        // Region list, life info and the first-start flag use bare key names with no user id, so
        // every user on the device shares them.
        return getObject(REGION_LIST, RegionResponse.class);

    }

    /**
     * 设置地区列表
     */
    public void setRegionList(RegionResponse regionList) {
        setObject(REGION_LIST, regionList);
    }

    /**
     * 首次进入apps
     *
     * @param isFirst
     * @return
     */
    public boolean putIsAppsFirstStart(boolean isFirst) {
        saveEditor.putBoolean(IS_APPS_FIRST_START, isFirst);
        return saveEditor.commit();
    }

    /**
     * 是否首次进入apps
     *
     * @return boolean
     */
    public boolean isAppsFirstStart() {
        // Reads true until putIsAppsFirstStart stores a value.
        return saveInfo.getBoolean(IS_APPS_FIRST_START, true);
    }

    /**
     * 获取生活缴费配置信息
     *
     * @return
     */
    public LifeBean getLifeInfo() {
        return getObject(LIFE_INFO, LifeBean.class);
    }

    /**
     * 存入生活缴费配置信息
     *
     * @param lifeBean
     */
    public void putLifeInfo(LifeBean lifeBean) {
        setObject(LIFE_INFO, lifeBean);
    }

    /**
     * 获取背景信息
     *
     * @return
     */
    public BackgroundBean getBackgroundInfo() {
        return getObject(getRegionAndRoleKey(BACKGROUND_INFO).toString(), BackgroundBean.class);
    }

    /**
     * 存入背景信息
     *
     * @param backgroundBean
     */
    public void putBackgroundInfo(BackgroundBean backgroundBean) {
        setObject(getRegionAndRoleKey(BACKGROUND_INFO).toString(), backgroundBean);
    }

    /**
     * 首页时间戳，用以和服务器对比
     *
     * @param timeStamp
     */
    public void setHomePageTimeStamp(long timeStamp) {
        saveEditor.putLong(getRegionAndRoleKey(TIMESTAMP).toString(), timeStamp);
        saveEditor.commit();
    }

    /**
     * 获取首页时间戳，用以与服务器对比
     *
     * @return timestamp
     */
    public long getHomePageTimeStamp() {
        // Reads 0 when no timestamp is stored for this user and district.
        return saveInfo.getLong(getRegionAndRoleKey(TIMESTAMP).toString(), 0);
    }

    /**
     * Each call reads and deserializes the selected region from prefs, then returns the builder
     * for callers to convert with toString.
     */
    private StringBuilder getRegionAndRoleKey(String key) {
        StringBuilder keyB = new StringBuilder();
        keyB.append(getUserIdKey(key));

        RegionBean regionBean = getSelectorRegion();
        if (regionBean != null && !TextUtils.isEmpty(regionBean.getDistrict())) {
            keyB.append(regionBean.getDistrict());
        }
        return keyB;
    }


    /**
     * 获取userId+key
     * userId为了区分不同用户信息
     *
     * @param key
     * @return
     */
    private String getUserIdKey(String key) {
        // A null user id leaves just the key name, for example "manager_apps".
        return (SharedPreferencesUtil.getInstance().getUserId() == null ? "" : SharedPreferencesUtil.getInstance().getUserId()) + key;
    }

    /**
     * 存入对象
     *
     * @param key
     * @param object
     */
    public boolean setObject(String key, Object object) {
        // A value that is not Serializable makes writeObject throw; the exception is caught and
        // false is returned. A null object serializes to a null marker, which getObject later
        // reads back as null.
        ObjectOutputStream objectOut = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            objectOut = new ObjectOutputStream(baos);
            objectOut.writeObject(object);
            String objectVal = Base64.encode(baos.toByteArray());
            saveEditor.putString(key, objectVal);
            return saveEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (objectOut != null) {
                    objectOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读取对象
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T getObject(String key, Class<T> clazz) {
        T result = null;
        // A missing key returns null without decoding.
        if (saveInfo.contains(key)) {
            ObjectInputStream objectIn = null;
            String objectVal = saveInfo.getString(key, null);
            byte[] buffer = Base64.decode(objectVal);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            try {
                objectIn = new ObjectInputStream(bais);
                // The cast to T is unchecked, so the stored object's type is not verified here.
                // Failures while reading are logged, and null is returned.
                result = (T) objectIn.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (objectIn != null) {
                        objectIn.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
