package com.syvero.toon.common.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.ui.view.DragBubbleView;
import com.syvero.toon.common.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs: the pages (fragments) fill mFrameLayout, the bottom bar mSwitchLayout holds one TabSwitch per
 * page in the order initFragment adds them. A page is made the first time its tab is shown and then kept: switching
 * hides the current page and shows the other.
 */
public abstract class BaseSwitchActivity extends BaseFragmentActivity {
    protected RelativeLayout mRelativeLayout;
    protected FrameLayout mFrameLayout;
    protected LinearLayout mSwitchLayout;
    protected final List<TabSwitch> mTabSwitch = new ArrayList<>();
    protected BaseFragment mCurrentFragment;
    /** Index of the tab showing; -1 before the first. */
    protected int DEFAULT_INDEX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // pages are made by the tabs, never restored
        setContentView(R.layout.activity_fragment_switch);
        mRelativeLayout = findViewById(R.id.rl_activity_fragment_switch);
        mFrameLayout = findViewById(R.id.fl_activity_fragment_switch);
        mSwitchLayout = findViewById(R.id.ll_activity_fragment_switch);
        initFragment(mTabSwitch);
        initTabView();
        setCustomViewPagerMarginBottom();
        switchFragment(setInitIndex());
    }

    /** Adds the tabs, in bar order. */
    public abstract void initFragment(List<TabSwitch> tabSwitches);

    /** The tab shown first. */
    public int setInitIndex() {
        return 0;
    }

    /** Fills the bar with one view per tab; tapping a tab switches to it. */
    protected void initTabView() {
        mSwitchLayout.removeAllViews();
        for (final TabSwitch tab : mTabSwitch) {
            View view = getLayoutInflater().inflate(R.layout.main_item_switch_tab, mSwitchLayout, false);
            tab.bind(view, tab.text != null ? tab.text : getString(tab.textRes));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(tab.index);
                }
            });
            mSwitchLayout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Keeps the pages clear of the bar. */
    public void setCustomViewPagerMarginBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        params.bottomMargin = mSwitchLayout.getLayoutParams().height;
        mFrameLayout.setLayoutParams(params);
    }

    /** Shows the page of the tab at index; the showing tab's page gets onTabClick instead. */
    public void switchFragment(int index) {
        if (index < 0 || index >= mTabSwitch.size()) {
            return;
        }
        TabSwitch tab = mTabSwitch.get(index);
        if (index == DEFAULT_INDEX && tab.fragment != null) {
            tab.fragment.onTabClick();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (tab.fragment == null) {
            try {
                tab.fragment = tab.fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("can't make " + tab.fragmentClass, e);
            }
            transaction.add(R.id.fl_activity_fragment_switch, tab.fragment, "tab" + index);
        } else {
            transaction.show(tab.fragment);
        }
        transaction.commitNowAllowingStateLoss();
        DEFAULT_INDEX = index;
        mCurrentFragment = tab.fragment;
        switchFragmentChanged();
    }

    /** The page showing changed: marks its tab selected. */
    protected void switchFragmentChanged() {
        for (int i = 0; i < mTabSwitch.size(); i++) {
            mTabSwitch.get(i).setSelected(i == DEFAULT_INDEX);
        }
    }

    /** A page asks the screen for something (childType names what); subclasses act on the types they know. */
    public void childViewCanDo(String childType, Object params) {
    }

    /** Shows cornerCount on the tab at index. */
    protected void onRefreshCorner(int index, long cornerCount) {
        if (index >= 0 && index < mTabSwitch.size()) {
            mTabSwitch.get(index).setCornerNum(cornerCount);
        }
    }

    /**
     * One tab: its label (text, or the string textRes when text is null), its icon (a selector: selected/normal),
     * its page class, a number badge that can be dragged off and a dot.
     */
    public static class TabSwitch {
        private final int textRes;
        private final String text;
        private final Drawable icon;
        private final int index;
        private final Class<? extends BaseFragment> fragmentClass;
        private BaseFragment fragment;
        private View view;
        private ImageView iconView;
        private TextView textView;
        private DragBubbleView cornerView;
        private View dotView;
        private long cornerNum;
        private boolean indicator;
        private DragBubbleView.DragBubbleViewListener dragListener;

        public TabSwitch(int textRes, String text, Drawable icon, int index, Class<? extends BaseFragment> fragmentClass) {
            this.textRes = textRes;
            this.text = text;
            this.icon = icon;
            this.index = index;
            this.fragmentClass = fragmentClass;
        }

        void bind(View view, String label) {
            this.view = view;
            iconView = view.findViewById(R.id.main_tab_icon);
            textView = view.findViewById(R.id.main_tab_text);
            cornerView = view.findViewById(R.id.main_tab_corner);
            dotView = view.findViewById(R.id.main_tab_dot);
            iconView.setImageDrawable(icon);
            textView.setText(label);
            textView.setTextColor(ThemeUtil.getTabTextSelector());
            cornerView.setDragBubbleViewListener(new DragBubbleView.DragBubbleViewListener() {
                @Override
                public void dragBubble() {
                    cornerNum = 0;
                    if (dragListener != null) {
                        dragListener.dragBubble();
                    }
                }
            });
            showMarks();
        }

        void setSelected(boolean selected) {
            if (view != null) {
                view.setSelected(selected);
            }
        }

        public ImageView getIconImageView() {
            return iconView;
        }

        public TextView getIconTextView() {
            return textView;
        }

        /** The tab's page, or null before it was first shown. */
        public BaseFragment getTabSwitchFragment() {
            return fragment;
        }

        /** Shows the number on the badge (more than 99 as "99+"); 0 or less hides it. */
        public void setCornerNum(long num) {
            cornerNum = num;
            showMarks();
        }

        public void setIndicator(boolean show) {
            indicator = show;
            showMarks();
        }

        public void setDragBubbleViewListener(DragBubbleView.DragBubbleViewListener listener) {
            dragListener = listener;
        }

        private void showMarks() {
            if (view != null) {
                cornerView.setText(cornerNum > 99 ? "99+" : String.valueOf(cornerNum));
                cornerView.setVisibility(cornerNum > 0 ? View.VISIBLE : View.GONE);
                dotView.setVisibility(indicator ? View.VISIBLE : View.GONE);
            }
        }
    }
}
