package com.syvero.doorguard.manager.bean;

/** One page of dispatch history: records updated before datum (none: from the newest), step of them. */
public class TNPBeaconDispatchCardHistoryInput {
    private String communityId;
    private Long datum;
    private int step;

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setDatum(Long datum) {
        this.datum = datum;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
