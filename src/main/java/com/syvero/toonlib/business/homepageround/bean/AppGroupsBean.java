/*
 * A serializable home-page group read through getters. appInfoList alone has a setter, which the
 * adapter's setMyCustomApps uses to swap in the custom services.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;
import java.util.List;

/** A group of the home page; its style picks the row that shows it. */
public class AppGroupsBean implements Serializable {
    private int id;
    private String title;
    private String img;
    /**
     * Compared with the adapter's style constants; a null or unknown style is shown as an app
     * grid.
     */
    private String style;
    private String org;
    /**
     * The row style decides which list is read: app-grid rows read appInfoList, notice rows read
     * notices, and other list rows read contents.
     */
    private List<FirstPageInfo> appInfoList;
    private List<NoticeItem> notices;
    private List<ScrollContentBean> contents;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImg() { return img; }
    public String getStyle() { return style; }
    public String getOrg() { return org; }
    public List<FirstPageInfo> getAppInfoList() { return appInfoList; }
    public void setAppInfoList(List<FirstPageInfo> appInfoList) { this.appInfoList = appInfoList; }
    public List<NoticeItem> getNotices() { return notices; }
    public List<ScrollContentBean> getContents() { return contents; }
}
