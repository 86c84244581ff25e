/*
 * The app's application as Robolectric hosts it: the same ToonApplication, with the frame clock held so that frames
 * run only as Host.settle lets time pass, one each 16 ms as on a device (the home header re-lays itself out on every layout pass, which would
 * otherwise keep the simulated frame clock running for ever).
 */
package com.syvero.stub.host;

import com.syvero.toon.common.base.ToonApplication;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

public class HostApplication extends ToonApplication {

    @Override
    public void onCreate() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        super.onCreate();
    }
}
