package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

/** A headline: tagType 1 opens a special, anything else a news detail. */
public class ToplineBean implements Serializable {
    private String contentId;
    private int tagType;
    private String title;

    public String getContentId() { return contentId; }
    public int getTagType() { return tagType; }
    public String getTitle() { return title; }
}
