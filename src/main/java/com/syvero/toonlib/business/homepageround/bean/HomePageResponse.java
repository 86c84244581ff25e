/*
 * Serializable holder for one homepage payload: a single banner group, lists of app groups,
 * special groups and roll data, plus district, role and version. Getters return the stored
 * references directly, so callers share and can modify the same lists. Any field stays null if
 * never set.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageResponse implements Serializable{
    /**
     * A single group, unlike appGroups and specialGroups, which are lists.
     */
    private AppGroupsBean bannerGroups;
    private List<AppGroupsBean> appGroups;
    private List<AppGroupsBean> specialGroups;
    private List<HomepageRollBean> rollDatas;
    private String district;
    private String role;
    /**
     * Boxed Long, so an absent version stays null rather than 0; unboxing it into a long while it
     * is null throws NullPointerException.
     */
    private Long version;

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAppGroups(List<AppGroupsBean> appGroups) {
        this.appGroups = appGroups;
    }

    public List<AppGroupsBean> getAppGroups() {
        return appGroups;
    }

    public List<AppGroupsBean> getSpecialGroups() {
        return specialGroups;
    }

    public void setSpecialGroups(List<AppGroupsBean> specialGroups) {
        this.specialGroups = specialGroups;
    }

    public List<HomepageRollBean> getRollDatas() {
        return rollDatas;
    }

    public void setRollDatas(List<HomepageRollBean> rollDatas) {
        this.rollDatas = rollDatas;
    }

    public AppGroupsBean getBannerGroups() {
        return bannerGroups;
    }

    public void setBannerGroups(AppGroupsBean bannerGroups) {
        this.bannerGroups = bannerGroups;
    }
}
