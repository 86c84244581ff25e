package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

/** A content card of a special group: opens its url as H5. */
public class ScrollContentBean implements Serializable {
    private Long id;
    private String title;
    private String url;

    public Long getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
