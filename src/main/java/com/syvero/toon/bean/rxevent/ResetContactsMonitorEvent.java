package com.syvero.toon.bean.rxevent;

/** Asks the main screen to watch the phone's contacts again. */
public class ResetContactsMonitorEvent {
}
