package com.syvero.toonauth.authentication.rxevent;

/** Sent on RxBus when the stored auth cards have changed. */
public class RefreshAuthCardEvent {
}
