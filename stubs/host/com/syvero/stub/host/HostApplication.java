/*
 * The app's application as Robolectric hosts it: the same ToonApplication, with the frame clock held so that frames
 * run only as Host.settle lets time pass (the home header re-lays itself out on every layout pass, which would
 * otherwise keep the simulated frame clock running for ever).
 */
package com.syvero.stub.host;

import com.syvero.toon.common.base.ToonApplication;

import org.robolectric.shadows.ShadowChoreographer;

public class HostApplication extends ToonApplication {

    @Override
    public void onCreate() {
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }
}
