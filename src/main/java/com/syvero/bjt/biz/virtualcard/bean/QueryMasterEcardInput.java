/*
 * Carries one toonCode, written only through its setter.
 */
package com.syvero.bjt.biz.virtualcard.bean;

public class QueryMasterEcardInput {
    private String toonCode;

    public void setToonCode(String toonCode) {
        this.toonCode = toonCode;
    }
}
