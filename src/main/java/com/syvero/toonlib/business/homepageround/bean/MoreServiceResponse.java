package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;
import java.util.List;

/** All apps of the city, in groups. */
public class MoreServiceResponse implements Serializable {
    private List<AppGroupsBean> appGroups;

    public List<AppGroupsBean> getAppGroups() { return appGroups; }
}
