/*
 * Serializable wrapper whose only content is the nested status data, and getData may return null.
 */
package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/** The user's audit status. */
public class TNPUserNewAuditStatus implements Serializable {
    private TNPUserNewAuditStatusData data;

    public TNPUserNewAuditStatusData getData() { return data; }
}
