/*
 * Serializable status data with read-only getters. Each of the two audit parts is an
 * AuditStatusBean that may be null when absent.
 */
package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/** Level and the basic/advanced audits; userAuditUrl is where the audit is done. */
public class TNPUserNewAuditStatusData implements Serializable {
    private String statusCode;
    private String userAuditUrl;
    /**
     * Each part carries its own status and check counts.
     */
    private AuditStatusBean basicAuditStatus;
    private AuditStatusBean advanceAuditStatus;

    public String getStatusCode() { return statusCode; }
    public String getUserAuditUrl() { return userAuditUrl; }
    public AuditStatusBean getBasicAuditStatus() { return basicAuditStatus; }
    public AuditStatusBean getAdvanceAuditStatus() { return advanceAuditStatus; }
}
