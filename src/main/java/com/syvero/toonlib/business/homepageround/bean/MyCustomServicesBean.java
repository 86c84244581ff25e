/*
 * A serializable pair of the custom service list and the RegionBean it was chosen for. Both fields
 * are settable, and either may be null.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;
import java.util.List;

/** The user's custom services, with the region they were chosen for. */
public class MyCustomServicesBean implements Serializable {
    private List<FirstPageInfo> appInfoList;
    private RegionBean region;

    public List<FirstPageInfo> getAppInfoList() { return appInfoList; }
    public void setAppInfoList(List<FirstPageInfo> appInfoList) { this.appInfoList = appInfoList; }
    public RegionBean getRegion() { return region; }
    public void setRegion(RegionBean region) { this.region = region; }
}
