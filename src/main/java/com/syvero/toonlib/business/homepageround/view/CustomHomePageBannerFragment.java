/*
 * Shows a homepage with a pull-to-refresh frame, a scrolling list of app, special and rolling
 * groups, a banner header, a search bar that fades in as the page scrolls, and a city selector
 * dialog. The presenter is created in onCreateContentView before initView and initOnClick run,
 * because the header operator and the click callbacks use it. The presenter then pushes data back
 * through the contract methods (setFirstPageInfo, setRegionList, setCustomServices and the others)
 * into the adapter, the header operator and the dialog. Three click flags are shared between the
 * click handlers and onShow, and decide whether returning to the page reloads its data.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ImmersedStatusBarUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.adapter.HomepageDataRAdapter;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.syvero.toonlib.business.homepageround.bean.ScrollContentBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;
import com.syvero.toonlib.business.homepageround.presenter.CustomHomePagePresenter;
import com.syvero.toonlib.business.homepageround.util.DensityUtil;
import com.syvero.toonlib.business.homepageround.util.HSensorsUtils;
import com.syvero.toonlib.business.homepageround.util.ViewUtil;
import com.syvero.toonlib.business.homepageround.widget.BetterRecyclerView;
import com.syvero.toonlib.business.homepageround.widget.HomePtrClassicHeader;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;
import com.syvero.toonlib.business.homepageround.widget.SelectorDialog;
import com.tangxiaolv.router.AndroidRouter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the contract's view and as the click listener for the search box and the scan icon; all
 * data loading goes through the presenter.
 */
public class CustomHomePageBannerFragment extends BaseFragment implements CustomHomePageContract.View ,View.OnClickListener{
    private HomepageDataRAdapter hpAdapter;
    private CustomHomePageContract.Presenter presenter;
    private BetterRecyclerView mc_hplist;
    private HomepageCusPtrClassicFrameLayout mPtrFrame;
    private LinearLayoutManager hpLayoutManager;
    /**
     * Set through setFromH5ForAuth; the next visible onShow refreshes only the user audit info
     * instead of reloading the page, then clears it.
     */
    private boolean isFromH5ForAuth = false;
    /**
     * Set by service, topline, notice, search and scan clicks; the next visible onShow clears it
     * and skips the presenter reload, so coming back from the opened page keeps the current
     * content.
     */
    private boolean isNormalClick = false;
    /**
     * Set by the "all" button; onShow reloads just as in its default branch and then clears it.
     */
    private boolean isAllServerClick = false;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        //header为空时，把整个頂部布局隐藏掉（隐藏头部的）
        container.setVisibility(View.GONE);
        return null;
    }

    @Override
    public View onCreateContentView() {
        // On API 19 and newer the base fragment's divider line and top overlay are also hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDivideLine.setVisibility(View.GONE);
            setTopOverlayVisibility(View.GONE);
        }
        // Must be created before initView, because the header operator receives this presenter in
        // its constructor.
        presenter = new CustomHomePagePresenter(this,getActivity());
        View view = View.inflate(getContext(),R.layout.activity_custom_banner_newhomepage,null);
        //初始化View
        initView(view);
        //初始化listener
        initOnClick();
        return view;
    }

    private TextView tv_Search;
    private NestedScrollView scrollView;
    private View searchRlBg;
    private View searchBarBg;
    private FrameLayout topview;
    private View searchView;
    private ImageView searchIcon;
    private RelativeLayout chooseRl;
    private TextView cityText;
    private ImageView handoverIcon;
    private SelectorDialog selectorDialog;
    private CustomHomepageHeaderOperator customHomepageHeaderOperator;
    private View searchRl;
    private ImageView richScan;

    private void initView(View view) {
        selectorDialog = new SelectorDialog(getContext());

        mPtrFrame = (HomepageCusPtrClassicFrameLayout) view.findViewById(R.id.homepage_ptr);
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        mc_hplist = (BetterRecyclerView)view.findViewById(R.id.mc_hplist);

        hpLayoutManager = new LinearLayoutManager(getContext());
        hpLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mc_hplist.setLayoutManager(hpLayoutManager);
        // The adapter gets the click callbacks declared below and the refresh frame.
        hpAdapter = new HomepageDataRAdapter(getContext(),onItemClickAPP,mPtrFrame);
        mc_hplist.setAdapter(hpAdapter);
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, so
        // the scroll listener and the pull-to-refresh check both see every movement.
        mc_hplist.setNestedScrollingEnabled(false);

        tv_Search = (TextView)view.findViewById(R.id.search_text);
        searchRlBg = view.findViewById(R.id.search_rl_bg);
        searchView = view.findViewById(R.id.search_view);

        searchBarBg = view.findViewById(R.id.search_bar_bg);
        searchRl = view.findViewById(R.id.searh_rl);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        cityText = (TextView) view.findViewById(R.id.city_text);
        chooseRl = (RelativeLayout) view.findViewById(R.id.choose_rl);
        richScan = (ImageView) view.findViewById(R.id.richscan);
        handoverIcon = (ImageView)view.findViewById(R.id.city_handover);

        topview = (FrameLayout) view.findViewById(R.id.header_view);
        // Giving the header focus keeps the initial focus at the top of the scroll view, so a
        // focusable child further down does not pull the page away from the top.
        topview.setFocusable(true);
        topview.setFocusableInTouchMode(true);
        topview.requestFocus();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.
                LayoutParams) searchBarBg.getLayoutParams();
        // The bar background is sized to the status bar height so it can fill the area behind the
        // status bar; it and the search background start fully transparent and are faded in by the
        // scroll listener.
        layoutParams.height = DensityUtil.getStatusBarHeight(getContext());
        searchBarBg.setLayoutParams(layoutParams);
        searchBarBg.setAlpha(0);
        searchRlBg.setAlpha(0);

        // The banner and audit status shown in the header are forwarded to this operator, which
        // shares the presenter, this view, the header container and the refresh frame.
        customHomepageHeaderOperator = new CustomHomepageHeaderOperator(
                getContext(),presenter,this,topview, mPtrFrame);

    }
    /**
     * Updated by onHiddenChanged so that onShow does nothing while another fragment is shown in
     * place of this one.
     */
    private boolean isHideFragment = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHideFragment = hidden;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Branch order matters: if both the H5 flag and the normal-click flag are set, only the
        // audit info is refreshed and the normal-click flag stays set for a later onShow. For
        // example, after tapping a service item, onShow clears isNormalClick without reloading,
        // but the log and the analytics data are still sent.
        if (!isHideFragment){
            if (presenter != null) {
                if (isFromH5ForAuth){
                    isFromH5ForAuth = false;
                    presenter.refreshUserAuditInfo();
                } else if(isNormalClick){
                    isNormalClick = false;
                }else if (isAllServerClick){
                    presenter.onShow(true,true);
                    isAllServerClick = false;
                } else {
                    presenter.onShow(true,true);
                }
            }
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "1", "ZY0001", null, null, "4");

            //一到首页提交一下神策数据
            HSensorsUtils.sendHomepageSensorsData();
        }
    }

    private void initOnClick() {
        searchRl.setOnClickListener(this);
        richScan.setOnClickListener(this);

        // While a pull starts, the search view is hidden and the status bar switches to dark; once
        // the frame resets, both are restored.
        mPtrFrame.setStatusListener(new HomePtrClassicHeader.onStatusListener() {
            @Override
            public void onUIRefreshPrepare() {
                searchView.setVisibility(View.GONE);
                ImmersedStatusBarUtil.setDarkStatusBar(getActivity());
            }

            @Override
            public void onUIRefreshBegin() {
            }

            @Override
            public void onUIRefreshComplete() {
            }

            @Override
            public void onUIReset() {
                searchView.setVisibility(View.VISIBLE);
                ImmersedStatusBarUtil.setLightStatusBar(getActivity());
            }
        });
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the scroll view, not the frame's own content view,
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads through the presenter, which ends the refresh later through
                // refreshComplete.
                presenter.onShow(false,false);
            }
        });


        // This is the scroll distance in pixels over which the search bar fades from transparent
        // to opaque; at a density of 3 it is 201 px.
        int oldY = DensityUtil.dip2px(getContext(),67.0f);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {

                int[] location = new int[2] ;
                topview.getLocationOnScreen(location);

                // locY is how far the header's top has moved above the screen top; it is negative
                // when the header sits below the top, for example while it is pulled down.
                int locY = -location[1];
                if (locY < 0) {
                    //置顶就消失
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    searchRlBg.setAlpha(0);
                    searchBarBg.setAlpha(0);
                    ViewUtil.turnWhiteToBlaceColor(cityText,handoverIcon,tv_Search,searchIcon,richScan,0);

                } else if (locY < 5){
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    searchRlBg.setAlpha(0);
                    searchBarBg.setAlpha(0);
                    ViewUtil.turnWhiteToBlaceColor(cityText,handoverIcon,tv_Search,searchIcon,richScan,0);
                }else if (locY < oldY){
                    // For example, with oldY 201 and locY 100, progress is about 0.50, both
                    // backgrounds get that alpha and the colors are half blended, but the search
                    // box keeps its normal background because progress is not above 0.5.
                    float progress=  (float) locY / oldY;

                    searchRlBg.setAlpha(progress);
                    searchBarBg.setAlpha(progress);
                    ViewUtil.turnWhiteToBlaceColor(cityText,handoverIcon,tv_Search,searchIcon,richScan,progress);
                    if (progress > 0.5f) {
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);

                    } else {
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    }
                } else {
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);
                    //置顶就出现
                    searchRlBg.setAlpha(1);
                    searchBarBg.setAlpha(1);
                    ViewUtil.turnWhiteToBlaceColor(cityText,handoverIcon,tv_Search,searchIcon,richScan,1);
                }
            }
        });


        selectorDialog.setOnDialogListener(new SelectorDialog.OnDialogListener() {
            @Override
            public void onDialogClick(RegionBean regionBean, int type) {
                // Clicks of GL_TYPE are ignored; any other type sets the city label to the chosen
                // region's title, or to the default city name when the region is null, and
                // requests handover data for that district, which is null in that case.
                switch (type) {
                    case SelectorDialog.GL_TYPE:
                        break;
                    default:
                        String district = null;
                        if (regionBean != null) {
                            district = regionBean.getDistrict();
                            cityText.setText(regionBean.getTitle());
                        } else {
                            cityText.setText(getResources().getString(R.string.city_name));
                        }
                        presenter.getHandover(district);
                        break;
                }
            }
        });

        // The dialog is opened from the city label.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog.show();
            }
        });


    }

    /**
     * The injected presenter is ignored; this fragment builds its own in onCreateContentView.
     */
    @Override
    public void setPresenter(CustomHomePageContract.Presenter presenter) {
    }

    @Override
    public void onTabClick() {
        super.onTabClick();
        //一到首页提交一下神策数据
        HSensorsUtils.sendHomepageSensorsData();
    }

    @Override
    public void showToast(String message) {
        // Empty or null messages produce no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showTextViewPrompt(message);
        }
    }

    @Override
    public void setHeadViewBack(BackgroundBean background) {
        // 设置搜索框的默认关键词
        setNavSearchHint(background.getSearchContent());
    }

    @Override
    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo) {
        customHomepageHeaderOperator.setUserApproveStatus(approveinfo);
    }

    @Override
    public void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus) {

    }

    @Override
    public void setFirstPageInfo(HomePageResponse data) {
        customHomepageHeaderOperator.setBannerUpdate(data.getBannerGroups());
        hpAdapter.setList(data.getAppGroups(), data.getSpecialGroups(), data.getRollDatas());
    }

    @Override
    public void setWeatherInfo(LifeBean lifeBean) {

    }

    @Override
    public void showLoadingDialogs(boolean isshow) {
        showLoadingDialog(isshow);
    }

    @Override
    public void dismissLoadingDialogs() {
        dismissLoadingDialog();
    }

    @Override
    public void ApproveingRemind() {
        ToastUtil.showTextViewPrompt(getString(R.string.statusb));
    }

    @Override
    public void ShownetStatus() {
        ToastUtil.showTextViewPrompt(getString(R.string.net_error));
    }

    /**
     * Callbacks from the list adapter. Most of them set isNormalClick so that coming back does not
     * reload. onItemClickAll sets isAllServerClick instead, and onItemMore sets no flag, so
     * returning from either of those reloads the page.
     */
    OnItemClickAPP onItemClickAPP = new OnItemClickAPP() {

        @Override
        public void onItemClickAll() {
            // Appgroup点击全部(按钮)
            presenter.JumpmoreApp(0);
            isAllServerClick = true;
        }

        @Override
        public void onitemClick(FirstPageInfo fpi) {
            if (fpi != null) {
                //自定义首页我的服务点击
                presenter.ListViewItemClick(fpi);
                isNormalClick = true;
            }
        }

        @Override
        public void onitemLongClick() {

        }

        @Override
        public void OnClickMyCard() {

        }

        //Rollgroup点击跳转
        @Override
        public void scrollContentClick(ScrollContentBean item) {
            //跳转到html界面
            presenter.jumpHtml(item.getUrl() + "",
                    item.getId() != null ? item.getId() + "" : null, 0, item.getTitle());
        }

        @Override
        public void onItemMore(int groupId) {
            presenter.JumpmoreApp(groupId);
        }

        @Override
        public void onToplineClick(ToplineBean bean) {
            isNormalClick = true;
            presenter.jumpToplineClick(bean);
        }

        @Override
        public void onNoticeClick(NoticeItem bean) {
            isNormalClick = true;
            presenter.jumpNoticeClick(bean);
        }

    };

    /**
     * 设置默认搜索关键词
     */
    @Override
    public void setNavSearchHint(String hint) {
        // An empty hint leaves the current search text as it is.
        if (!TextUtils.isEmpty(hint)){
            tv_Search.setText(hint);
        }
    }


    @Override
    public void refreshComplete() {
        // The frame may not exist yet if the presenter answers before the content view is created.
        if (mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
    }


    @Override
    protected int statusBarColorMode() {
        return STATUS_BAR_IMMERSED;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before either action, so coming back from search or the scanner does not
        // reload the page.
        isNormalClick = true;
        int i = v.getId();
        if (i == R.id.searh_rl) {
            presenter.JumpSearch();

        } else if (i == R.id.richscan) {
            // The scanner is opened through the router with the host activity and a handleResult
            // value of 1.
            HashMap<String, Object> map = new HashMap<>();
            map.put("activity", getActivity());
            map.put("handleResult", 1);

            AndroidRouter.open("toon", "scanProvider",
                    "/openScan", map).call();

        }
    }

    /**
     * 是否是从H5回来
     *
     */
    @Override
    public void setFromH5ForAuth(boolean fromH5ForAuth) {
        isFromH5ForAuth = fromH5ForAuth;
    }

    @Override
    public void setNormalClick(boolean normalClick) {
        isNormalClick = normalClick;
    }

    @Override
    public void setRefush(boolean isRefush) {
    }

    @Override
    public void setRegionList(RegionResponse beans) {
        // When the region does not exist, the label and the dialog are reset to the default city,
        // and handover data is requested with no district.
        if (!beans.isExist()){
            cityText.setText(getResources().getString(R.string.city_name));
            selectorDialog.setNormalState();
            //针对没有选择城市 或者没有定位城市时  获取交接地。
            presenter.getHandover(null);
        }
        // The handover icon is shown and the choose area made clickable only when at least one
        // region is available; the dialog gets the list either way.
        if (beans.getRegions()!=null&&beans.getRegions().size()>0) {
            handoverIcon.setVisibility(View.VISIBLE);
            chooseRl.setClickable(true);
        } else {
            handoverIcon.setVisibility(View.GONE);
            chooseRl.setClickable(false);
        }
        selectorDialog.setData(beans.getRegions());
    }

    @Override
    public void setCustomServices(List<FirstPageInfo> beans) {
        hpAdapter.setMyCustomApps(beans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released when the fragment is destroyed.
        if(presenter != null){
            presenter.onDestroyPresenter();
        }
    }
}
