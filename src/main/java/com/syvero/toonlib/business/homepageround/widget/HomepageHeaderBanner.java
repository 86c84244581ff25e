package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.youth.banner.Banner;

public class HomepageHeaderBanner extends Banner {
    private ViewGroup mView;

    public void setParentView(ViewGroup view) {
        mView = view;
    }

    public HomepageHeaderBanner(Context context) {
        super(context);
    }

    public HomepageHeaderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomepageHeaderBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            this.mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (this.mView != null && evt.getAction() != MotionEvent.ACTION_UP) {
            this.mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(evt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            this.mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
