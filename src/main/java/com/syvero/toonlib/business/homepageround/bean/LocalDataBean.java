/*
 * Groups five pieces of homepage state into one Serializable object for local caching: audit info,
 * life data, background, region response and homepage response. Each part is set and read
 * independently and stays null until set.
 */
package com.syvero.toonlib.business.homepageround.bean;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;

import java.io.Serializable;

/**
 * Func: 本地保存数据实体类，缓存本地数据的使用
 */
public class LocalDataBean implements Serializable{
    /**
     * Under Java serialization the object in every non-null field must itself be Serializable, or
     * writing the bean fails with NotSerializableException; BackgroundBean and HomePageResponse
     * both are.
     */
    private TNPUserNewAuditInfo tnpUserNewAuditInfo;
    private LifeBean lifeBean;
    private BackgroundBean backgroundBean;
    private RegionResponse regionResponse;
    private HomePageResponse homePageResponse;


    public HomePageResponse getHomePageResponse() {
        return homePageResponse;
    }

    public void setHomePageResponse(HomePageResponse homePageResponse) {
        this.homePageResponse = homePageResponse;
    }

    public TNPUserNewAuditInfo getTnpUserNewAuditInfo() {
        return tnpUserNewAuditInfo;
    }

    public void setTnpUserNewAuditInfo(TNPUserNewAuditInfo tnpUserNewAuditInfo) {
        this.tnpUserNewAuditInfo = tnpUserNewAuditInfo;
    }

    public LifeBean getLifeBean() {
        return lifeBean;
    }

    public void setLifeBean(LifeBean lifeBean) {
        this.lifeBean = lifeBean;
    }

    public BackgroundBean getBackgroundBean() {
        return backgroundBean;
    }

    public void setBackgroundBean(BackgroundBean backgroundBean) {
        this.backgroundBean = backgroundBean;
    }

    public RegionResponse getRegionResponse() {
        return regionResponse;
    }

    public void setRegionResponse(RegionResponse regionResponse) {
        this.regionResponse = regionResponse;
    }
}
