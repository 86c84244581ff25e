/*
 * A serializable app entry with ids, titles, icon, links and flags. Only the id, title, selection
 * and new flag have setters; the other fields are read only.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

/** One app (service) entry of the home page. */
public class FirstPageInfo implements Serializable {
    private long id;
    /**
     * appId and appType are boxed and may be null, whereas id and the int flags default to 0 when
     * not set.
     */
    private Long appId;
    private String appTitle;
    private String appSubTitle;
    private String appIcon;
    private String appUrl;
    private String androidUrl;
    private Integer appType;
    private int isAuthentication;
    /**
     * The selection flag is an ordinary serialized field, so a value set through setIsSelect
     * travels with the object.
     */
    private boolean isSelect;
    private int isNew;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Long getAppId() { return appId; }
    public String getAppTitle() { return appTitle; }
    public void setAppTitle(String appTitle) { this.appTitle = appTitle; }
    public String getAppSubTitle() { return appSubTitle; }
    public String getAppIcon() { return appIcon; }
    public String getAppUrl() { return appUrl; }
    public String getAndroidUrl() { return androidUrl; }
    public Integer getAppType() { return appType; }
    public int getIsAuthentication() { return isAuthentication; }
    public boolean isSelect() { return isSelect; }
    public void setIsSelect(boolean isSelect) { this.isSelect = isSelect; }
    public int getIsNew() { return isNew; }
    public void setIsNew(int isNew) { this.isNew = isNew; }
}
