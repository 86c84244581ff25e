package com.syvero.toon.business.workbench.interfaces;

/** Told when a card page closes what it had opened over the tab. */
public interface WorkbenchDismissCallBack {
    void onDismiss();
}
