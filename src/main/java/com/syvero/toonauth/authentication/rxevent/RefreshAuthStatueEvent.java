package com.syvero.toonauth.authentication.rxevent;

/** Posted on the RxBus when the user's real-name status may have changed. */
public class RefreshAuthStatueEvent {
}
