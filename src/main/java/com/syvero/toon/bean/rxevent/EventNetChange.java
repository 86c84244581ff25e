package com.syvero.toon.bean.rxevent;

/** Posted on the RxBus when the network connects or drops. */
public class EventNetChange {
    public final boolean isConnect;

    public EventNetChange(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
