package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/** One audit: status "2" is under review; the numbers count the checks available. */
public class AuditStatusBean implements Serializable {
    private String status;
    private int bankCheckNum;
    private int cardCheckNum;
    private int faceCheckNum;

    public String getStatus() { return status; }
    public int getBankCheckNum() { return bankCheckNum; }
    public int getCardCheckNum() { return cardCheckNum; }
    public int getFaceCheckNum() { return faceCheckNum; }
}
