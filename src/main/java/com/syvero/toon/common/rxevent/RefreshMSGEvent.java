package com.syvero.toon.common.rxevent;

/** The message module's unread total changed; action "broadcast_bubble_refresh" updates the notification badge. */
public class RefreshMSGEvent {
    private final String action;
    private final long totalUnReadCount;

    public RefreshMSGEvent(String action, long totalUnReadCount) {
        this.action = action;
        this.totalUnReadCount = totalUnReadCount;
    }

    public String getAction() {
        return action;
    }

    public long getTotalUnReadCount() {
        return totalUnReadCount;
    }
}
