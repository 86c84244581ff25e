/*
 * Extends the library's classic pull-to-refresh header so outside code can follow the refresh
 * cycle. The PtrFrameLayout drives the four UI callbacks. Each override first lets the classic
 * header update its own look, then passes a parameterless event to the single listener set through
 * setStatusListener. With no listener set, the header behaves like the plain classic one.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The home page's pull-to-refresh header: ultra-ptr's classic header that also reports each
 * refresh stage to an {@link onStatusListener}.
 */
public class HomePtrClassicHeader extends PtrClassicDefaultHeader {

    public interface onStatusListener {
        void onUIRefreshPrepare();

        void onUIRefreshBegin();

        void onUIRefreshComplete();

        void onUIReset();
    }

    /**
     * Only one listener is held: a later setStatusListener replaces the earlier one, and passing
     * null turns forwarding off.
     */
    private onStatusListener statusListener;

    public HomePtrClassicHeader(Context context) {
        super(context);
    }

    public HomePtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusListener(onStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // super runs first, so the header's own view is already updated when the listener hears of
        // the stage; the other three overrides keep the same order.
        super.onUIReset(frame);
        if (statusListener != null) statusListener.onUIReset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        super.onUIRefreshPrepare(frame);
        if (statusListener != null) statusListener.onUIRefreshPrepare();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        super.onUIRefreshBegin(frame);
        if (statusListener != null) statusListener.onUIRefreshBegin();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        super.onUIRefreshComplete(frame);
        if (statusListener != null) statusListener.onUIRefreshComplete();
    }
}
