package com.syvero.doorguard.manager.bean;

/** Query of the admin's card applications: one community, a comma-separated state list, a page. */
public class TNPBeaconAdminApplicationSearchInput {
    private String communityId;
    private String stateList;
    private int offset;
    private int limit;

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setStateList(String stateList) {
        this.stateList = stateList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
