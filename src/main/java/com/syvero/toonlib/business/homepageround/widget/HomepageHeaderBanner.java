/*
 * Banner that stops a registered parent ViewGroup from taking over touch gestures that start on
 * the banner. Each of the three touch entry points asks the parent not to intercept for every
 * action except ACTION_UP, then falls through to the normal Banner handling. Until setParentView
 * is called, the class behaves exactly like Banner.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.youth.banner.Banner;

public class HomepageHeaderBanner extends Banner {
    /**
     * Stays null until setParentView is called, and then each override only delegates to Banner.
     */
    private ViewGroup mParentView;

    public void setParentView(ViewGroup view) {
        mParentView = view;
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
        // The request is repeated on every event because ViewGroup clears the disallow flag when a
        // new gesture starts and when one ends.
        if (this.mParentView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            this.mParentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (this.mParentView != null && evt.getAction() != MotionEvent.ACTION_UP) {
            this.mParentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(evt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mParentView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            this.mParentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
