package com.syvero.doorguard.manager.bean;

import java.io.Serializable;
import java.util.List;

/** The locks of a community, handed to the tactics add screen. */
public class TNPBeaconAdminLockListResult implements Serializable {
    private List<Lock> lockList;

    public List<Lock> getLockList() {
        return lockList;
    }

    public static class Lock implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
