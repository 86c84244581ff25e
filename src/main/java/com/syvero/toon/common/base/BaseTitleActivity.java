/*
 * Builds the whole screen in code: a vertical LinearLayout holds a 48dp title bar above a content
 * view that fills the remaining height. The steps that differ per screen are handed to subclass
 * hooks. Subclasses fill the bar in onCreateHeader and return the body from onCreateContentView.
 * The Header they return is kept for getHeader.
 */
package com.syvero.toon.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;

/**
 * A screen made of a title bar and a content view. onCreate calls, in this order:
 * initDataFromFront, onCreateHeader, onCreateContentView, setViewListener, initDataForActivity.
 */
public abstract class BaseTitleActivity extends BaseFragmentActivity {
    /**
     * Null when onCreateHeader returned null, and getHeader then returns null too.
     */
    private Header mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleBar = new RelativeLayout(this);
        // 48dp is converted to pixels with the system display density.
        root.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(48));
        // Runs before both view hooks, so any state it sets is already there when they build their
        // views.
        initDataFromFront();
        mHeader = onCreateHeader(titleBar);
        // GONE, not INVISIBLE, so the empty bar takes no space and the content starts at the top.
        if (mHeader == null) {
            titleBar.setVisibility(View.GONE);
        }
        View content = onCreateContentView();
        if (content != null) {
            // Height 0 with weight 1 lets the content take all the height below the bar; a null
            // content leaves only the bar.
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        // Called after setContentView, so these hooks can find views in the attached layout.
        setViewListener();
        initDataForActivity();
    }

    public void initDataFromFront() {
    }

    public abstract Header onCreateHeader(RelativeLayout titleBar);

    public abstract View onCreateContentView();

    public void setViewListener() {
    }

    public void initDataForActivity() {
    }

    public Header getHeader() {
        return mHeader;
    }

    public void dismissLoadingDialog() {
        cancelLoadingDialog();
    }
}
