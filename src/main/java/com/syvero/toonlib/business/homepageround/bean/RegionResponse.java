package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;
import java.util.List;

/** The region list; exist tells whether the stored region is still listed. */
public class RegionResponse implements Serializable {
    private List<RegionBean> regions;
    private boolean exist;

    public List<RegionBean> getRegions() { return regions; }
    public boolean isExist() { return exist; }
    public void setExist(boolean exist) { this.exist = exist; }
}
