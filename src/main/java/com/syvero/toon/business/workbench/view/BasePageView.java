package com.syvero.toon.business.workbench.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.common.base.IBaseView;

/** One page of the 我的 tab's card pager. The header views and grid belong to the tab. */
public abstract class BasePageView implements IBaseView {
    protected Context mContext;
    protected String mFeedId;
    protected WorkbenchDismissCallBack mDismissCallBack;
    protected WorkBenchHomeFragment mWorkBenchHomeView;

    public BasePageView(Context context, TextView leftTv, View titleView, ImageView imageView, GridView gridView) {
        mContext = context;
    }

    public void initView() {
    }

    public void loadData(String feedId, WorkbenchDismissCallBack callBack, boolean isRefresh) {
        mFeedId = feedId;
        mDismissCallBack = callBack;
    }

    public void setWorkBenchHomeView(WorkBenchHomeFragment view) {
        mWorkBenchHomeView = view;
    }

    /** Gives the page's background image the screen's width and a 16:9 height. */
    public void getScreenInit(ImageView background) {
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = background.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = width * 9 / 16;
            background.setLayoutParams(lp);
        }
    }

    public void clickCancelView() {
        if (mDismissCallBack != null) {
            mDismissCallBack.onDismiss();
        }
    }

    /** Releases what the page holds, once its pager has dropped it. */
    public void onDestroy() {
    }

    /** Loads the page's card again. */
    public void refresh(WorkBenchIntentBean bean) {
        loadData(mFeedId, mDismissCallBack, true);
    }

    public abstract View getView();
}
