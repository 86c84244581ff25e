/*
 * Carries one virtual card number, read through getVirtuaNumber.
 */
package com.syvero.bjt.biz.virtualcard.bean;

public class QueryMasterECardBean {
    private String virtualNumber;

    public String getVirtuaNumber() {
        return virtualNumber;
    }
}
