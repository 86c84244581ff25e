package com.syvero.toonlib.business.homepageround.bean;

import java.util.List;

/** The custom services that are still offered. */
public class ContrastCustomResponse {
    private List<FirstPageInfo> customApps;

    public List<FirstPageInfo> getCustomApps() { return customApps; }
}
