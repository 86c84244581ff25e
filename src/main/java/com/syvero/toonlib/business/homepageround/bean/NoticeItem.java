/*
 * A serializable notice whose id, title, link, link type, linked app and two long times come with
 * the data. The year, day, month, time and showYear display fields are set afterwards through
 * setters. Because those five are transient, Java serialization and Gson with default settings
 * both skip them, so after either they start at 0, null or false.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

/** A notice; linkType 0 opens the notice list of its id, 1 its link, 2 its app. */
public class NoticeItem implements Serializable {
    private long id;
    private String title;
    private String link;
    private int linkType;
    private FirstPageInfo linkApp;
    private long publishTime;
    private long updateDate;
    private transient int year;
    private transient String day;
    private transient String month;
    private transient String time;
    private transient boolean showYear;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getLink() { return link; }
    public int getLinkType() { return linkType; }
    public FirstPageInfo getLinkApp() { return linkApp; }
    public long getPublishTime() { return publishTime; }
    /**
     * publishTime has a setter, but updateDate does not, so only publishTime can be replaced after
     * the data arrives.
     */
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    public long getUpdateDate() { return updateDate; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean isShowYear() { return showYear; }
    public void setShowYear(boolean showYear) { this.showYear = showYear; }
}
