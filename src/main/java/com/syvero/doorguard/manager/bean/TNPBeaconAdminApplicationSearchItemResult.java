/*
 * Holds one application as received; state stays a string, which the apply list adapter parses
 * into an index into its state labels.
 */
package com.syvero.doorguard.manager.bean;

/** One card application; state "0" is pending, "1".."4" are handled. */
public class TNPBeaconAdminApplicationSearchItemResult {
    private String customerId;
    private String feedId;
    private String name;
    private String room;
    private String state;

    public String getCustomerId() {
        return customerId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public String getState() {
        return state;
    }
}
