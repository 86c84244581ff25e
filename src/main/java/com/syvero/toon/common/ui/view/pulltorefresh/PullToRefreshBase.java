/*
 * Places a subclass-made view between a hidden header TextView and a hidden footer TextView.
 * Vertical drags are tracked in track, which both onInterceptTouchEvent and onTouchEvent call. A
 * drag that starts while the subclass reports its content at the top (isReadyForPullStart) or
 * bottom (isReadyForPullEnd) fixes the pull direction. The matching indicator then shows the pull
 * or the release text, chosen by distance. Lifting past the trigger sets refreshing, and touches
 * are ignored until onRefreshComplete resets the state. Mode chooses which directions are allowed.
 */
package com.syvero.toon.common.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;

/**
 * A view that can be pulled down from its top (refresh) or up from its bottom (load more). A pull past the
 * trigger distance calls the OnRefreshListener2 and shows the refreshing text until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView header;
    private final TextView footer;
    /**
     * Touch slop in px: a movement smaller than this never starts a pull.
     */
    private final int slop;
    /**
     * 60dp in px; at density 2, for example, a pull must reach 120 px to refresh.
     */
    private final float trigger;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float startY;
    /** 1 while pulled down, -1 while pulled up, 0 otherwise. */
    private int pull;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
        header = indicator(context);
        addView(header);
        // Called from the constructor before subclass field initialisers run, so implementations
        // must not depend on subclass fields.
        mRefreshableView = createRefreshableView(context);
        // Height 0 with weight 1: the content takes whatever height the visible indicators leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footer = indicator(context);
        addView(footer);
    }

    private static TextView indicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        // A 48dp minimum height gives a shown indicator room for its text.
        v.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Clears the pull direction so the next gesture starts fresh, then hides both indicators,
        // whichever one was shown.
        pull = 0;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true once a pull has begun, which takes the rest of the gesture away from the
        // child.
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Consumes events unless disabled, so the rest of the gesture keeps reaching track after
        // interception.
        return mode != Mode.DISABLED;
    }

    private boolean track(MotionEvent event) {
        // While refreshing, no new pull can start and nothing is intercepted, so the child can
        // scroll freely.
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    // The direction is fixed once per gesture. With a slop of 16 px, moving 20 px
                    // down at the top sets pull to 1, and it stays 1 even if the finger later
                    // reverses.
                    if (dy > slop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                        pull = 1;
                    } else if (dy < -slop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                        pull = -1;
                    }
                }
                if (pull != 0) {
                    // dy * pull is the distance in the pull's own direction, positive either way;
                    // at or past the trigger the indicator switches to the release text.
                    show(dy * pull >= trigger ? R.string.dg_ptr_release : R.string.dg_ptr_pull);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so a cancelled gesture beyond the trigger still
                // refreshes.
                if (pull != 0 && dy * pull >= trigger) {
                    refreshing = true;
                    show(R.string.dg_ptr_refreshing);
                    if (listener != null) {
                        if (pull > 0) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    // A short pull, or none, resets the whole state and hides both indicators.
                    onRefreshComplete();
                }
                break;
        }
        return pull != 0;
    }

    private void show(int textId) {
        // The header belongs to downward pulls, the footer to upward ones.
        TextView v = pull > 0 ? header : footer;
        v.setText(textId);
        v.setVisibility(VISIBLE);
    }
}
