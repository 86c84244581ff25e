/*
 * Moves a badge with translation offsets that follow the finger relative to where it was pressed.
 * On release the offsets always reset, and the drop distance decides whether the badge hides and
 * notifies the listener.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A badge that can be dragged: let go further than three badge sizes from its place, it disappears and tells its
 * listener; let go nearer, it springs back.
 */
public class DragBubbleView extends TextView {

    public interface DragBubbleViewListener {
        void dragBubble();
    }

    private DragBubbleViewListener listener;
    /**
     * The press point is stored in raw screen coordinates, so moving the view itself does not
     * shift the reference point.
     */
    private float downX;
    private float downY;

    public DragBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragBubbleViewListener(DragBubbleViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Stops parent scrolling views from taking over the gesture while the badge is
                // being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Straight-line distance from press to release: for example, a 20×20 px badge must
                // be dropped more than 60 px away to be dismissed.
                double distance = Math.hypot(event.getRawX() - downX, event.getRawY() - downY);
                setTranslationX(0);
                setTranslationY(0);
                // A cancelled gesture only springs back; only ACTION_UP can dismiss the badge.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > 3 * Math.max(getWidth(), getHeight())) {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.dragBubble();
                    }
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
