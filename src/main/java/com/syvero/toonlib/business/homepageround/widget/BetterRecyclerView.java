/*
 * Keeps a vertical list from taking sideways drags away from its children. On each touch-down it
 * records where the finger landed. During a move it declines to intercept while the horizontal
 * distance from that point is greater than the vertical one, so the event goes on to the child
 * under the finger. In every other case RecyclerView's own interception decides.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A vertical RecyclerView that leaves sideways drags to its children (banners, grids). */
public class BetterRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            // Ties count as vertical: a move of 10 px across and 10 px down is not greater, so the
            // list may still claim it.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
