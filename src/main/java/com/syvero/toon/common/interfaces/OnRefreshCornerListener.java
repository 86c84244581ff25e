package com.syvero.toon.common.interfaces;

/** Receives a new unread count for the notification badge. */
public interface OnRefreshCornerListener {
    void onRefreshCorner(long unReadCount);
}
