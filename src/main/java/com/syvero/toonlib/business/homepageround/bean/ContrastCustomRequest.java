package com.syvero.toonlib.business.homepageround.bean;

/** The saved custom service ids ("3,7,") to compare for a district. */
public class ContrastCustomRequest {
    private String ids;
    private String region;

    public String getIds() { return ids; }
    public void setIds(String ids) { this.ids = ids; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
}
