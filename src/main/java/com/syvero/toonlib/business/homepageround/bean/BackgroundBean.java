/*
 * Serializable holder of homepage background settings: two integer status codes, a background
 * image URL, search text, and a card URL with its app id. Fields are read and written only through
 * getters and setters, with no validation, so ints stay 0 and strings stay null until set.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

public class BackgroundBean implements Serializable{
    /**
     * Integer codes whose meaning is set by whoever fills the bean; no values are checked here.
     */
    private int weatherStat;
    private String imgUrl;
    private int backgroundStat;
    private String searchContent;
    private String cardUrl;
    private String cardAppid;

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCardAppid() {
        return cardAppid;
    }

    public void setCardAppid(String cardAppid) {
        this.cardAppid = cardAppid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWeatherStat() {
        return weatherStat;
    }

    public void setWeatherStat(int weatherStat) {
        this.weatherStat = weatherStat;
    }

    public int getBackgroundStat() {
        return backgroundStat;
    }

    public void setBackgroundStat(int backgroundStat) {
        this.backgroundStat = backgroundStat;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
