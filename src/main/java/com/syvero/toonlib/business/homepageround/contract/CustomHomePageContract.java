/*
 * Defines the contract between the homepage screen, its presenter and its data source. The View
 * receives results through setters such as setFirstPageInfo or setRegionList, and controls loading
 * dialogs and refresh state. The Presenter takes user actions and lifecycle calls such as onShow
 * and the jump requests. The Model hands back each request as an rx Observable, whose subscriber
 * receives the response or the failure.
 */
package com.syvero.toonlib.business.homepageround.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.ContrastCustomRequest;
import com.syvero.toonlib.business.homepageround.bean.ContrastCustomResponse;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;

import java.util.List;

import rx.Observable;

public interface CustomHomePageContract {

    /**
     * Screen side. IBaseView's type parameter ties the View to this contract's Presenter type.
     */
    interface View extends IBaseView<CustomHomePageContract.Presenter>{

        void showToast(String msg);

        void ApproveingRemind();

        void setWeatherInfo(LifeBean mLifeBean);

        void setFirstPageInfo(HomePageResponse jsonItem);

        void setUserApproveUpgrade(TNPUserNewAuditStatus userAuditStatus);

        void setUserApproveStatus(TNPUserNewAuditInfo approveInfo);

        void setRegionList(RegionResponse regionResponse);

        void dismissLoadingDialogs();

        void showLoadingDialogs(boolean isFirst);

        void setNavSearchHint(String searchContent);

        void setNormalClick(boolean normalClick);

        void setCustomServices(List<FirstPageInfo> servicesList);

        void setHeadViewBack(BackgroundBean background);

        void setFromH5ForAuth(boolean isFromH5ForAuth);

        public void ShownetStatus();

        void setRefush(boolean isRefush);

        void refreshComplete();
    }

    /**
     * Every method here returns void, so results have to reach the screen some other way, such as
     * through the View setters.
     */
    interface Presenter extends IBasePresenter{

        void getRegionList();

        /**
         * Takes two independent flags: one for showing a loading dialog, one for using local data.
         */
        void onShow(boolean isLoadingDialog, boolean isLocalData);

        void openAuth();

        void getHandover(String region);

        void openMyECardList(TNPUserNewAuditInfo queryUserNewAuditInfo);

        void setOnAuthInfoChangeListener();

        /**
         * Takes the same int appType that Model.getMoreServiceData takes.
         */
        void JumpmoreApp(int appType);

        void JumpSearch();

        /**
         * userName is passed alongside the app id and url rather than read from shared state.
         */
        void jumpCityPointsUrl(String cityPointsAppId, String cityPointsUrl, String userName);

        void refreshUserAuditInfo();

        void updateMoreServiceData();

        void jumpToplineClick(ToplineBean item);

        void jumpNoticeClick(NoticeItem jsonItem);

        void jumpHtml(String url, String appId, int isAuthentication, String title);

        void jumpCardAllinOne(String appId, String url);

        void ListViewItemClick(FirstPageInfo info);

    }

    /**
     * Data side. Each call returns an rx Observable, and results and failures reach the caller
     * through the subscriber callbacks.
     */
    interface Model {

        Observable<ContrastCustomResponse> getContrastCustomServices(ContrastCustomRequest request);

        Observable<MoreServiceResponse> getMoreServiceData(int appType);

        Observable<String> getStateHomePage();

        Observable<HomePageResponse> getHomePageData(String businessType);

        Observable<LifeBean> getLifeInfo();

        Observable<RegionResponse> getRegionList();

        Observable<BackgroundBean> getBackgroudImg();
    }
}
