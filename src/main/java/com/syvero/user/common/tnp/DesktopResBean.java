package com.syvero.user.common.tnp;

/**
 * A desktop resource: resType "3" is a skin (a resource package at localPath; empty path = the built-in look),
 * "2" the bottom tab texts (texts, a JSON object by tab key) and icons (files in localPath), used between
 * startTime and endTime (ms; 0 = open).
 */
public class DesktopResBean {
    private String resId;
    private String resType;
    private String localPath;
    private boolean current;
    private long startTime;
    private long endTime;
    private String texts;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTexts() {
        return texts;
    }

    public void setTexts(String texts) {
        this.texts = texts;
    }
}
