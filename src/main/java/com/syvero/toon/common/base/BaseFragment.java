package com.syvero.toon.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;

import java.util.List;

/**
 * A tab page: status-bar overlay, header container, divide line and content, top to bottom.
 * onShow runs whenever the page becomes visible (resumed while not hidden, or un-hidden).
 * statusBarColorMode 3 draws the page under a transparent status bar, with the overlay (status bar
 * high) keeping the content below it unless setTopOverlayVisibility hides it; any other mode keeps
 * the theme's status bar.
 */
public abstract class BaseFragment extends Fragment {
    protected static final int STATUS_BAR_IMMERSED = 3;
    protected View mDivideLine;
    private View mTopOverlay;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopOverlay = new View(context);
        mTopOverlay.setBackgroundColor(0xFF3D7BF5);
        mTopOverlay.setVisibility(statusBarColorMode() == STATUS_BAR_IMMERSED ? View.VISIBLE : View.GONE);
        root.addView(mTopOverlay, LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight(context));
        RelativeLayout headerContainer = new RelativeLayout(context);
        root.addView(headerContainer, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(48));
        if (onCreateHeader(headerContainer) == null) {
            headerContainer.setVisibility(View.GONE);
        }
        mDivideLine = new View(context);
        mDivideLine.setBackgroundColor(0xFFE5E5E5);
        root.addView(mDivideLine, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        View content = onCreateContentView();
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    private static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public abstract Header onCreateHeader(RelativeLayout container);

    public abstract View onCreateContentView();

    public void setTopOverlayVisibility(int visibility) {
        mTopOverlay.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posted, so a subclass has updated its own state for the change before onShow runs.
        if (!hidden && isResumed() && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (isResumed() && !isHidden()) {
                        onShow();
                    }
                }
            });
        }
    }

    protected void onShow() {
        Activity activity = getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int immersed = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility() & ~immersed;
        if (statusBarColorMode() == STATUS_BAR_IMMERSED) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= immersed;
        } else {
            TypedValue color = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.statusBarColor, color, true);
            window.setStatusBarColor(color.data);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** 3: immersed (see class comment); anything else: the theme's status bar. */
    protected int statusBarColorMode() {
        return 1;
    }

    /** The tab of this page was clicked while the page is showing. */
    public void onTabClick() {
    }

    /** Asked by the host to reload the page's data. */
    public void onReFresh() {
    }

    /** @return true when the page consumed the back key. */
    public boolean onBackPress() {
        return false;
    }

    public void showLoadingDialog(boolean cancelable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog = BaseFragmentActivity.showLoading(getActivity(), loadingDialog, cancelable);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onPermissionGranted(List<String> permissions) {
    }

    public void onPermissionDenied(List<String> permissions) {
    }
}
