package com.syvero.doorguard.manager.bean;

/** One dispatched card: who holds it, when it was updated; avatarId is filled from the holder's feed. */
public class TNPBeaconDispatchCardHistoryResult {
    private String customerId;
    private String feedId;
    private String avatarId;
    private String name;
    private String room;
    private Long updated;

    public String getCustomerId() {
        return customerId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public Long getUpdated() {
        return updated;
    }
}
