/*
 * Builds and drives the home page screen: a pull-to-refresh list of app groups and special groups,
 * plus a top search bar that fades in as the page scrolls. Loading is handed to the presenter,
 * which calls back into the setter methods here to fill the list, the search hint, the region
 * selector and the auth and weather blocks. The auth and weather blocks are delegated to
 * AuthLayoutOperator and LifeLayoutOperator. Flags set on click (isFromH5ForAuth, isNormalClick,
 * isAllServerClick) are read and cleared by the next onShow to choose between a full reload, an
 * audit-info refresh or nothing. The presenter must exist before initView, because the auth
 * operator receives it there.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.AppContextUtils;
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
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.ViewUtil;
import com.syvero.toonlib.business.homepageround.widget.BetterRecyclerView;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;
import com.syvero.toonlib.business.homepageround.widget.SelectorDialog;
import com.tangxiaolv.router.AndroidRouter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class CustomHomePageFragment extends BaseFragment implements CustomHomePageContract.View, View.OnClickListener{
    private TextView cityText;
    private TextView tv_Search;
    private CustomHomePageContract.Presenter presenter;
    private NestedScrollView scrollView;
    private ImageView iv_background;
    private ImageView ivLightBar;
    private ImageView searchIcon;
    private ImageView richScan;

    private View searchBarBg;
    private View searchRlBg;
    private View searchRl;
    private View topview;
    private RelativeLayout chooseRl;
    private ImageView handoverIcon;

    private SelectorDialog selectorDialog;
    private AuthLayoutOperator authLayoutOperator;
    private LifeLayoutOperator lifeLayoutOperator;
    private boolean isFromH5ForAuth = false;
    private boolean isNormalClick = false;
    private boolean isAllServerClick = false;
    private boolean isRefush = true;

    private boolean isHideFragment = true;
    private BetterRecyclerView mc_hplist;
    private LinearLayoutManager hpLayoutManager;
    private HomepageDataRAdapter hpAdapter;
    private HomepageCusPtrClassicFrameLayout mPtrFrame;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        container.setVisibility(View.GONE);
        return null;
    }

    @Override
    public View onCreateContentView() {
        // On KitKat and later, the inherited divider and top overlay are hidden so the immersed
        // status bar shows the page background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDivideLine.setVisibility(View.GONE);
            setTopOverlayVisibility(View.GONE);
        }
        // The presenter is created before initView because AuthLayoutOperator is given it there;
        // reversing these lines would hand that operator null.
        presenter = new CustomHomePagePresenter(this, getActivity());
        View view = View.inflate(getContext(), R.layout.activity_custom_newhomepage, null);
        initView(view);
        initOnClick();
        refreshView();
        presenter.setOnAuthInfoChangeListener();
        // Until this point onShow skips all loading, because the field starts as true.
        isHideFragment = false;
        return view;
    }

    private void initView(View view) {
        selectorDialog = new SelectorDialog(getContext());
        mPtrFrame = (HomepageCusPtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);

        mc_hplist = (BetterRecyclerView) view.findViewById(R.id.mc_hplist);
        hpLayoutManager = new LinearLayoutManager(getContext());
        hpLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mc_hplist.setLayoutManager(hpLayoutManager);
        // onItemClickAPP is an instance field initializer, so it already exists when the adapter
        // is built here.
        hpAdapter = new HomepageDataRAdapter(getContext(), onItemClickAPP, mPtrFrame);
        mc_hplist.setAdapter(hpAdapter);
        // Nested scrolling is off so the outer NestedScrollView scrolls the whole page and the
        // list just lays out all its rows.
        mc_hplist.setNestedScrollingEnabled(false);


        tv_Search = (TextView) view.findViewById(R.id.search_text);
        searchRlBg = view.findViewById(R.id.search_rl_bg);
        searchBarBg = view.findViewById(R.id.search_bar_bg);
        searchRl = view.findViewById(R.id.searh_rl);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        chooseRl = (RelativeLayout) view.findViewById(R.id.choose_rl);
        handoverIcon = (ImageView) view.findViewById(R.id.city_handover);
        cityText = (TextView) view.findViewById(R.id.city_text);
        richScan = (ImageView) view.findViewById(R.id.richscan);

        // The last chosen region is restored from preferences; without one, the layout's default
        // city text stays.
        RegionBean regionBean = HomePreferencesUtil.getInstance().getSelectorRegion();
        if(regionBean != null && !TextUtils.isEmpty(regionBean.getTitle())){
            cityText.setText(regionBean.getTitle());
        }

        iv_background = (ImageView) view.findViewById(R.id.iv_background);
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        topview = view.findViewById(R.id.topview);
        // Focus is taken by the top view so no child further down grabs focus and scrolls the page
        // on first layout.
        topview.setFocusable(true);
        topview.setFocusableInTouchMode(true);
        topview.requestFocus();
        ivLightBar = (ImageView) view.findViewById(R.id.auth_lightbar);

        authLayoutOperator = new AuthLayoutOperator(getActivity(), presenter, this, view, ivLightBar);
        lifeLayoutOperator = new LifeLayoutOperator(getActivity(), view, view, mPtrFrame, iv_background);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBarBg.getLayoutParams();
        // The bar behind the search row is made exactly as tall as the status bar, which the
        // immersed mode leaves uncovered.
        layoutParams.height = DensityUtil.getStatusBarHeight(getContext());
        searchBarBg.setLayoutParams(layoutParams);
        // Both backgrounds start fully transparent and only become visible through the scroll
        // listener.
        searchBarBg.setAlpha(0);
        searchRlBg.setAlpha(0);
    }


    private void refreshView() {
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed by checking the scroll view, not the content view passed
                // in, so refresh starts only when the page is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefush = false;
                // A pull refresh reloads through the same presenter path as showing the page, with
                // both flags false; refreshComplete ends the animation.
                presenter.onShow(false, false);
            }
        });

        //顶部背景及搜索框滑动设置
        int oldY = DensityUtil.dip2px(getContext(), 67);
        // The fixed 67 dp above is the scroll distance over which the bar fades from clear to
        // opaque; it is converted to pixels once, when this method runs.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] location = new int[2];
                topview.getLocationOnScreen(location);
                // locY is how far the top view has moved above the screen top: negative while it
                // is still below it, such as during a pull-down, and positive after scrolling up.
                int locY = -location[1];
                if (locY < 0) {
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    searchRlBg.setAlpha(0);
                    searchBarBg.setAlpha(0);
                    ViewUtil.turnWhiteToBlaceColor(cityText, handoverIcon, tv_Search, searchIcon, richScan, 0);


                } else if (locY < 5) {
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    searchRlBg.setAlpha(0);
                    searchBarBg.setAlpha(0);
                    ViewUtil.turnWhiteToBlaceColor(cityText, handoverIcon, tv_Search, searchIcon, richScan, 0);

                } else if (locY < oldY) {
                    // Example at density 3, where oldY is 201 px: locY 100 gives progress about
                    // 0.50 with the plain background, and locY 150 gives about 0.75, which
                    // switches to the moved background.
                    float progress = (float) locY / oldY;
                    searchRlBg.setAlpha(progress);
                    searchBarBg.setAlpha(progress);
                    ViewUtil.turnWhiteToBlaceColor(cityText, handoverIcon, tv_Search, searchIcon, richScan, progress);

                    if (progress > 0.5f)
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);
                    else
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);

                } else {
                    // Past oldY everything is clamped to fully opaque, so fast flings do not leave
                    // a half-faded bar.
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);
                    searchRlBg.setAlpha(1);
                    searchBarBg.setAlpha(1);
                    ViewUtil.turnWhiteToBlaceColor(cityText, handoverIcon, tv_Search, searchIcon, richScan, 1);

                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_background.getLayoutParams();
                // The background image gets a top margin of minus locY, so it moves up with the
                // content on scroll and down when the page is pulled.
                params.setMargins(0, -locY, 0, 0);
                iv_background.setLayoutParams(params);
            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden tab fragments do not load data or report page views in onShow.
        isHideFragment = hidden;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each branch consumes the flag it reads, so a flag affects only the first show after it
        // was set.
        if (!isHideFragment) {
            if (presenter != null) {
                // Returning from the H5 auth flow refreshes only the audit info instead of the
                // whole page.
                if (isFromH5ForAuth) {
                    isFromH5ForAuth = false;
                    isRefush = false;
                    presenter.refreshUserAuditInfo();
                } else if (isNormalClick) {
                    isNormalClick = false;
                } else if (isAllServerClick) {
                    // After "all services" the page is reloaded fully, exactly as in the default
                    // case, and the flag is cleared.
                    presenter.onShow(true, true);
                    isAllServerClick = false;
                } else {
                    presenter.onShow(true, true);
                }

            }

            // 打开首页上报数据
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "1", "ZY0001", null, null, "4");
            HSensorsUtils.sendHomepageSensorsData();
        }

    }

    private void initOnClick() {
        searchRl.setOnClickListener(this);
        chooseRl.setOnClickListener(this);
        richScan.setOnClickListener(this);
        selectorDialog.setOnDialogListener(new SelectorDialog.OnDialogListener() {
            @Override
            public void onDialogClick(RegionBean regionBean, int type) {
                String district;
                switch (type) {
                    // GL_TYPE choices change nothing here; every other type updates the city label
                    // and reloads the page for the chosen district.
                    case SelectorDialog.GL_TYPE:
                        break;
                    default:
                        district = null;
                        if (regionBean != null) {
                            district = regionBean.getDistrict();
                            cityText.setText(regionBean.getTitle());
                        } else {
                            // A null region resets the label to the default city name and reloads
                            // with a null district.
                            cityText.setText(getResources().getString(R.string.city_name));
                        }
                        presenter.getHandover(district);
                        break;
                }
            }
        });
    }

    @Override
    public void setPresenter(CustomHomePageContract.Presenter presenter) {

    }

    @Override
    public void setHeadViewBack(BackgroundBean back) {
        // back must not be null; its search text becomes the hint, and setNavSearchHint falls back
        // to the default text when that is empty.
        setNavSearchHint(back.getSearchContent());
        lifeLayoutOperator.setHeadViewBack(back);
    }

    @Override
    public void onTabClick() {
        super.onTabClick();
        HSensorsUtils.sendHomepageSensorsData();
    }

    @Override
    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo) {
        authLayoutOperator.setUserApproveStatus(approveinfo);
    }

    @Override
    public void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus) {
        authLayoutOperator.setUserApproveUpgrade(userstatus);
    }

    @Override
    public void setFirstPageInfo(HomePageResponse data) {
        // data must not be null; its app groups, special groups and rolling items are given to the
        // adapter together.
        hpAdapter.setList(data.getAppGroups(), data.getSpecialGroups(), data.getRollDatas());
    }

    @Override
    public void setWeatherInfo(LifeBean lifeBean) {
        lifeLayoutOperator.setWeatherInfo(lifeBean);
    }

    @Override
    public void setFromH5ForAuth(boolean isAuth) {
        isFromH5ForAuth = isAuth;
    }

    @Override
    public void setNormalClick(boolean normalClick) {
        isNormalClick = normalClick;
    }


    @Override
    public void setRefush(boolean isRefush) {
        this.isRefush = isRefush;
    }

    @Override
    public void setRegionList(RegionResponse beans) {
        // When the stored region no longer exists, the label, the dialog and the loaded content
        // all fall back to the default city before the new list is applied.
        if (!beans.isExist()) {
            cityText.setText(getResources().getString(R.string.city_name));
            selectorDialog.setNormalState();
            presenter.getHandover(null);
        }
        // The selector can only be opened when at least one region exists; on a null or empty
        // list, the icon is hidden and the row stops taking clicks.
        if (beans.getRegions() != null && beans.getRegions().size() > 0) {
            handoverIcon.setVisibility(View.VISIBLE);
            chooseRl.setClickable(true);
        } else {
            handoverIcon.setVisibility(View.GONE);
            chooseRl.setClickable(false);
        }

        // The dialog always gets the latest list, even a null or empty one.
        selectorDialog.setData(beans.getRegions());

    }

    @Override
    public void setCustomServices(List<FirstPageInfo> beans) {
        //获取到自定义配置
        hpAdapter.setMyCustomApps(beans);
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

    @Override
    public void setNavSearchHint(String hint) {
        // Both null and empty hints show the built-in default text.
        if (!TextUtils.isEmpty(hint)) {
            tv_Search.setText(hint);

        } else {
            tv_Search.setText(getResources().getString(R.string.homepage_search_hidetext));
        }
    }

    @Override
    public void refreshComplete() {
        // The null check covers calls that arrive before the view has been created.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }


    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are dropped, so no blank toast is shown.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showTextViewPrompt(message);
        }
    }

    /**
     * Handles clicks coming from the list adapter; each one that leaves the page sets the flag
     * that onShow reads on return.
     */
    OnItemClickAPP onItemClickAPP = new OnItemClickAPP() {

        @Override
        public void onItemClickAll() {
            isRefush = false;
            presenter.JumpmoreApp(0);
            // Setting isAllServerClick makes the next onShow do a full reload.
            isAllServerClick = true;
        }

        @Override
        public void onitemClick(FirstPageInfo fpi) {
            // Null items are ignored; otherwise the return from the opened item is marked as a
            // normal click, so the page is not reloaded.
            if (fpi != null) {
                isRefush = false;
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

        @Override
        public void scrollContentClick(ScrollContentBean item) {
            // A null URL becomes the text "null" through the concatenation, while a null id is
            // passed on as a real null.
            presenter.jumpHtml(item.getUrl() + "", item.getId() != null ? item.getId() + "" : null, 0, item.getTitle());
        }

        @Override
        public void onItemMore(int groupId) {
            // No flag is set here, so returning from a group's "more" page falls into the default
            // full reload.
            presenter.JumpmoreApp(groupId);
        }

        @Override
        public void onToplineClick(ToplineBean bean) {
            // The flag is set before the jump so it is already in place when the page shows again.
            isNormalClick = true;
            presenter.jumpToplineClick(bean);
        }

        @Override
        public void onNoticeClick(NoticeItem bean) {
            isNormalClick = true;
            presenter.jumpNoticeClick(bean);
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.searh_rl) {
            // Opening search counts as a normal click, so the page keeps its content on return.
            presenter.JumpSearch();
            isNormalClick = true;
            isRefush = false;
        } else if (id == R.id.choose_rl) {
            // This row only takes clicks after setRegionList has seen a non-empty region list.
            selectorDialog.show();
        } else if (id == R.id.richscan) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", getActivity());
            // The scan page is opened through the router, with the host activity passed in the
            // params map under "activity".
            AndroidRouter.open("toon", "scanProvider", "/openScan", params).call();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in onCreateContentView, so it may still be null if the
        // view was never built.
        if (presenter != null) {
            presenter.onDestroyPresenter();
        }
    }

    @Override
    protected int statusBarColorMode() {
        // Immersed mode lets the page draw under the status bar, which is why the search bar
        // background is sized to the status bar height.
        return STATUS_BAR_IMMERSED;
    }
}
