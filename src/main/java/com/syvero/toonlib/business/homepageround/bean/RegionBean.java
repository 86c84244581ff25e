package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

/** A district the home page can be shown for. */
public class RegionBean implements Serializable {
    private String district;
    private String title;

    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
