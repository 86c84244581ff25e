package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The home page's pull-to-refresh frame: the home page header, and a child that asks it not to
 * intercept (a banner being swiped) gets its touches without the frame pulling.
 */
public class HomepageCusPtrClassicFrameLayout extends PtrClassicFrameLayout {
    private final HomePtrClassicHeader header;
    private boolean disallowIntercept;

    public HomepageCusPtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public HomepageCusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        removePtrUIHandler(getHeader());
        header = new HomePtrClassicHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public void setStatusListener(HomePtrClassicHeader.onStatusListener listener) {
        header.setStatusListener(listener);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        return disallowIntercept ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }
}
