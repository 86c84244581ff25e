package com.syvero.toon.common.toontnp.common;

/** The "meta" part of every server reply. */
public class MetaBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
