package com.syvero.doorguard.manager.bean;

/** Takes back the cards of the listed customers (comma-separated) in one community. */
public class TNPBeaconRetakeCardInput {
    private String administratorFeedId;
    private String communityId;
    private String customerIdList;

    public void setAdministratorFeedId(String administratorFeedId) {
        this.administratorFeedId = administratorFeedId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCustomerIdList(String customerIdList) {
        this.customerIdList = customerIdList;
    }
}
