/*
 * Fills and runs the home page header: it inflates a banner of app entries and a no-auth image
 * into a given frame. Banner taps go to the presenter as item clicks and mark the view's
 * normal-click flag, so the fragment skips reloading on return. The banner is refilled from an
 * AppGroupsBean, capped at five entries and never left empty. The no-auth image is shown only for
 * the "L0" audit status and opens the auth flow through the presenter.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;
import com.syvero.toonlib.business.homepageround.widget.HomepageHeaderBanner;
import com.syvero.toonlib.business.homepageround.widget.HomepageHeaderBannerImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class CustomHomepageHeaderOperator implements View.OnClickListener {

    private CustomHomePageContract.View mView;
    private CustomHomePageContract.Presenter presenter;
    private Context context;


    private HomepageHeaderBanner banner;
    private List<FirstPageInfo> mDataList;
    private ImageView noAuthIv;
    private HomepageCusPtrClassicFrameLayout mPtrfView;

    public CustomHomepageHeaderOperator(Context context, CustomHomePageContract.Presenter presenter, CustomHomePageContract.View mView, FrameLayout headView, HomepageCusPtrClassicFrameLayout mPtrfView){
        // All fields are stored before initView, because the banner gets mPtrfView as its parent
        // there and its click listener reads presenter and mView.
        this.context = context;
        this.mPtrfView = mPtrfView;
        this.mView=mView;
        this.presenter=presenter;
        initView(headView);
        initOnClick();
    }


    private void initView(FrameLayout view) {
        View addview = LayoutInflater.from(context).inflate(R.layout.view_custom_homepage_header, null);
        // The header layout is added to the given frame first, so the banner below can be found by
        // searching the frame itself.
        view.addView(addview);
        noAuthIv = (ImageView) addview.findViewById(R.id.no_auth_iv);
        banner = (HomepageHeaderBanner) view.findViewById(R.id.header_banner);
        // The banner is told about the pull-to-refresh frame, which the banner widget uses
        // alongside its own scrolling.
        banner.setParentView(mPtrfView);
        banner.setBannerStyle(1);
        banner.setViewPagerIsScroll(true);
        banner.setImageLoader(new HomepageHeaderBannerImageLoader());
        // Pages switch automatically every 3000 ms.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Taps on entries without a title or app id, and positions past the list, are
                // ignored, so only real apps open.
                if (mDataList != null && position < mDataList.size() && !TextUtils.isEmpty(mDataList.get(position).getAppTitle()) && mDataList.get(position).getAppId() != null) {
                    presenter.ListViewItemClick(mDataList.get(position));
                    // Marking a normal click makes the fragment's next onShow leave the page as it
                    // is.
                    mView.setNormalClick(true);
                }
            }
        });
        // The banner is filled once at creation, so it shows a placeholder page before any data
        // arrives.
        setBannerUpdate(null);
    }

    private void initOnClick() {

        noAuthIv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The presenter null check means a tap does nothing when no presenter was given.
        if (id == R.id.no_auth_iv && presenter != null) {
            presenter.openAuth();
        }
    }

    /**
     * Replaces the banner contents, never appends. A null bean or list gives one placeholder, and
     * more than 5 items keep only the first 5 (8 apps show 5), copied into a list of their own.
     */
    public void setBannerUpdate(AppGroupsBean bean) {
        // The list is created once and then reused, so the banner click listener always reads the
        // list last passed to update.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (bean != null && bean.getAppInfoList() != null) {
            mDataList.addAll(bean.getAppInfoList());
        }
        if (mDataList.size() == 0) {
            mDataList.add(new FirstPageInfo());
        }
        //限制界面显示 最多5个
        if (mDataList.size() > 5) {
            // subList is only a view of the backing list, so the first five entries are copied
            // into a new list, which replaces the field.
            mDataList = new ArrayList<>(mDataList.subList(0, 5));
        }
        banner.update(mDataList);

    }

    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo) {
        if(approveinfo!=null){
            // approveinfo.getData() must not be null when approveinfo is non-null; a null
            // approveinfo leaves the image as it was.
            String statusCode = approveinfo.getData().getStatusCode();
            // Only "L0" shows the no-auth image; every other code, including null, hides it.
            if ("L0".equals(statusCode)) {
                noAuthIv.setVisibility(View.VISIBLE);
            } else {
                noAuthIv.setVisibility(View.GONE);
            }
        }
    }




}
