package com.syvero.toonlib.business.homepageround.bean;

/** Query of the home page requests: the selected district and a timestamp. */
public class RoleAndRegionRequest {
    private Long timestamp;
    private String region;

    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public void setRegion(String region) { this.region = region; }
}
