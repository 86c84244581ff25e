/*
 * Stand-in for com.zcsmart.virtualcard, the card/payment device SDK (not served by the registry): a plain
 * stand-in that lets the app run. Every answer of the SDK is a Result: a return code, "0000" for success.
 */
package com.zcsmart.virtualcard;

public class Result {
    static final String OK = "0000";
    private final String retCode;

    Result(String retCode) {
        this.retCode = retCode;
    }

    public boolean isSuccess() {
        return OK.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }
}
