package com.syvero.toon.configs.datalogger.bean;

/** Where the user was when opening the headline tab, logged as JSON. */
public class DiscoverDataLoggerBean {
    private String lat;
    private String lng;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
