/*
 * Binds one homepage row that shows a titled header and an auto-advancing image banner of apps.
 * The constructor links the banner to the pull-to-refresh frame it is given. bindHolder fills the
 * header widgets through the base class, then either configures the banner over the group's app
 * list or clears it. A banner tap maps the page position back to that same list and passes the
 * matching app to the OnItemClickAPP listener.
 */
package com.syvero.toonlib.business.homepageround.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.common.utils.ViewHolder;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;
import com.syvero.toonlib.business.homepageround.widget.HomepageHeaderBanner;
import com.syvero.toonlib.business.homepageround.widget.HomepageBannerInageLoader;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeTypeKHolder extends HomepageBaseHolder {

    private View lineview;
    private TextView serviceType;
    private TextView serviceMore;
    private View selectTv;
    private ImageView ivBg;
    private LinearLayout tabTitle;
    private HomepageHeaderBanner banner;
    private HomepageCusPtrClassicFrameLayout mPtrFrame;

    public HomeTypeKHolder(View itemView, Context context,
                           OnItemClickAPP apponclick, HomepageCusPtrClassicFrameLayout ptrFrame) {
        super(itemView, context, apponclick);
        lineview = ViewHolder.get(itemView, R.id.lineview);
        tabTitle = ViewHolder.get(itemView, R.id.tab_title);
        serviceType = ViewHolder.get(itemView, R.id.serviceType);
        serviceMore = ViewHolder.get(itemView, R.id.more);
        ivBg = ViewHolder.get(itemView, R.id.item_head_bg);
        selectTv = ViewHolder.get(itemView, R.id.tv_select);
        banner = ViewHolder.get(itemView, R.id.banner);
        // The banner is given the refresh frame as its parent view. This happens once here, not on
        // each bind.
        banner.setParentView(ptrFrame);
    }


    @Override
    public void bindHolder(AppGroupsBean appBean, int position) {
        super.bindHolder(appBean, position);
        // Only position 0 hides the divider; any other position shows it.
        if (position == 0) {
            lineview.setVisibility(View.GONE);
        } else {
            lineview.setVisibility(View.VISIBLE);
        }

        setHeaderView(appBean, tabTitle, serviceType, serviceMore, ivBg, selectTv);
        final List<FirstPageInfo> applist =appBean.getAppInfoList();
        // With a null or empty app list the banner is emptied, so an earlier bind's pages go.
        if (applist!=null&&applist.size()>0){

            banner.setBannerStyle(1);
            banner.setViewPagerIsScroll(true);
            banner.setImageLoader(new HomepageBannerInageLoader());
            // Pages advance every 3000 ms.
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(6);
            // The listener captures this bind's applist, so a tap indexes the list passed in the
            // same bind. A position at or past its size, a null entry or a missing listener leads
            // to no call. For example, with three apps a position of 3 is ignored.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (applist != null && position < applist.size()) {
                        FirstPageInfo fpi = applist.get(position);
                        if (fpi != null && mApponclick != null) {
                            mApponclick.onitemClick(fpi);
                        }
                    }
                }
            });
            // Called last, after the loader, style and listener are set, to hand the pages to the
            // banner.
            banner.update(applist);

        } else {
            banner.update(new ArrayList<FirstPageInfo>());
        }

    }

}
