package com.syvero.toonauth.authentication.db;

/** The user's real-name auth card, as the server sends it and the local store keeps it. */
public class AuthCardInfo {
    String feedId;
    String avatar;
    String cardName;
    String bkgImg;
    Integer sex;
    String birthday;
    Integer integral;
    String toonNo;

    public String getFeedId() {
        return feedId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCardName() {
        return cardName;
    }

    public String getBkgImg() {
        return bkgImg;
    }

    public Integer getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getIntegral() {
        return integral;
    }

    public String getToonNo() {
        return toonNo;
    }
}
