/*
 * Drives a home page screen: it shows cached home data first and then, when the network is up,
 * fetches audit status, audit info, life data, header background, region list and service list,
 * passing each result to the view on the Android main thread. Work runs as RxJava Observables, and
 * every Subscription goes into one CompositeSubscription that onDestroyPresenter unsubscribes.
 * Shared fields tie the calls together: mRegion decides which service-list responses reach the
 * view, the stored audit status and info feed the navigation methods, and netisOK holds the last
 * known connectivity so that a reconnect reloads the page. The constructor subscribes to RxBus
 * events for authentication and network changes. The remaining public methods are click handlers
 * that open activities, router paths or web pages, several of them only when the network is
 * available.
 */
package com.syvero.toonlib.business.homepageround.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.bean.rxevent.EventNetChange;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.bean.AuditStatusBean;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.contract.AuthenticationInfoContract;
import com.syvero.toonauth.authentication.model.AuthenticationModel;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.ContrastCustomRequest;
import com.syvero.toonlib.business.homepageround.bean.ContrastCustomResponse;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.LocalDataBean;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.business.homepageround.configs.CustomHomepageConfigs;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.hybrid.model.BJAppModel;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;
import com.syvero.toonlib.business.homepageround.util.HSensorsUtils;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.syvero.toonlib.business.homepageround.view.CustomManagerAppActivity;
import com.syvero.toonlib.business.homepageround.view.ServeSearchActivity;
import com.tangxiaolv.router.AndroidRouter;
import com.toon.logger.log.ToonLog;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the contract's Presenter for one view and its hosting Activity; onDestroyPresenter
 * unsubscribes all work and clears the view, model, context and subscription set.
 */
public class CustomHomePagePresenter implements CustomHomePageContract.Presenter {
    private static final String TAG = "CustomHomePagePresenter";
    private final int REQ_CODE_OPEN_NEXT = 12;
    /**
     * Set to null by onDestroyPresenter, which is why most callbacks check it before use.
     */
    private CustomHomePageContract.View view;
    private Activity activity;
    private CustomHomePageContract.Model model;
    private AuthenticationInfoContract.Model authModel;
    private Context context;
    /**
     * Latest audit info, filled from the local cache by loadLocalData or from the network by
     * refreshUserAuditInfo; loadMasterCard reads its data fields.
     */
    private TNPUserNewAuditInfo userAuditInfo;
    private String mRole;
    private int requestCode = 100;
    /**
     * Latest audit status, set only from the network in getUserAuditStatus; JumpSearch passes it
     * as an intent extra and openAuth does nothing while it is null.
     */
    private TNPUserNewAuditStatus TNPuserstatus;
    /**
     * District of the selected region, first read from the saved selector region and then replaced
     * by getHandover; getServiceInfo compares response districts against it, and null and empty
     * count as no region.
     */
    private String mRegion;
    /**
     * Written by both getNetworkStatus and the network-change subscription, so it holds whichever
     * of the two observed connectivity last.
     */
    private boolean netisOK;
    /**
     * Holds every live subscription, including the raw subscribers of the Observable.create
     * sources, so one unsubscribe in onDestroyPresenter stops all pending work.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * The saved region is read before any request is made, so the first service-list response can
     * already be matched against it; the two RxBus listeners are registered once per presenter
     * here.
     */
    public CustomHomePagePresenter(CustomHomePageContract.View view, Activity activity) {
        ToonLog.log_d("HomePageRoundPresenter", " HomePageRoundPresenter  初始化");
        this.view = view;
        this.activity = activity;
        model = new CustomHomePageModel();
        authModel = new AuthenticationModel();
        context = view.getContext();
        mSubscriptions = new CompositeSubscription();

        RegionBean regionBean = HomePreferencesUtil.getInstance().getSelectorRegion();
        if (regionBean != null)
            mRegion = regionBean.getDistrict();
        // Registers the connectivity listener, which reloads the page when the network comes back.
        NetStatusChange();
        // Registers the authentication-change listener, which re-queries audit status and info on
        // each event.
        synchronousUserStatus();
    }

    @Override
    public void onShow(boolean isLoadingDialog, boolean isLocalData) {
        if (isLocalData) {
            loadLocalData(true);
        }
        // getNetworkStatus also shows the offline notice when it returns false, so the else branch
        // only has to end the loading state.
        if (getNetworkStatus()) {
            if (isLoadingDialog)
                view.showLoadingDialogs(true);
            getUserAuditStatus();
            refreshUserAuditInfo();
            getLifeInfo();
            getBackgroundImg();
            getRegionList();
            getServiceInfo();
        } else {
            view.dismissLoadingDialogs();
            view.refreshComplete();
        }
    }

    /**
     * Reads the saved home apps and background, plus the saved audit info and life data when isAll
     * is true, on the io scheduler, and hands them to the view on the main thread. A null field in
     * the bean leaves that part of the view unchanged.
     */
    private void loadLocalData(boolean isAll) {
        Observable.create(new Observable.OnSubscribe<LocalDataBean>() {
            @Override
            public void call(Subscriber<? super LocalDataBean> subscriber) {
                LocalDataBean localData = null;
                try {
                    localData = new LocalDataBean();
                    HomePageResponse homePageResponse = HomePreferencesUtil.getInstance().getHomeApps();
                    localData.setHomePageResponse(homePageResponse);
                    BackgroundBean backgroundBean = HomePreferencesUtil.getInstance().getBackgroundInfo();
                    localData.setBackgroundBean(backgroundBean);

                    // getHandover passes false, so a region switch reloads only the home apps and
                    // background from the cache and keeps the current audit and weather display.
                    if (isAll) {
                        TNPUserNewAuditInfo localUserNewAuditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
                        localData.setTnpUserNewAuditInfo(localUserNewAuditInfo);
                        LifeBean lifeBean = HomePreferencesUtil.getInstance().getLifeInfo();
                        localData.setLifeBean(lifeBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(localData);
                // Adding the subscriber lets onDestroyPresenter cancel this one-shot emission
                // along with the network calls.
                mSubscriptions.add(subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalDataBean>() {
                    @Override
                    public void call(LocalDataBean data) {
                        // Both the cached data and the view may be absent; nothing is shown then,
                        // and the loading state is left open.
                        if (data != null && view != null) {

                            if (data.getHomePageResponse() != null) {
                                view.setFirstPageInfo(data.getHomePageResponse());
                            }
                            if (data.getTnpUserNewAuditInfo() != null) {
                                userAuditInfo = data.getTnpUserNewAuditInfo();
                                view.setUserApproveStatus(data.getTnpUserNewAuditInfo());
                            }
                            if (data.getLifeBean() != null) {
                                view.setWeatherInfo(data.getLifeBean());
                            }
                            if (data.getBackgroundBean() != null) {
                                view.setHeadViewBack(data.getBackgroundBean());
                            }

                            // Ends the loading state after the cached data is shown, so a later
                            // network result only replaces the content.
                            view.dismissLoadingDialogs();
                            view.refreshComplete();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }


    private void getBackgroundImg() {
        // No subscribeOn is set here, so the thread on which the request starts depends on the
        // Observable the model returns; only the delivery is moved to the main thread.
        Subscription subscribe = model.getBackgroudImg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BackgroundBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BackgroundBean background) {
                        if (view != null && background != null) {
                            view.setHeadViewBack(background);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void updateMoreServiceData() {
        loadLocalData(true);
    }

    @Override
    public void setOnAuthInfoChangeListener() {
        Subscription subscription = RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshAuthStatueEvent>() {
                    @Override
                    public void call(RefreshAuthStatueEvent value) {
                        DLog.v(TAG, "===Home.认证信息发生改变");
                        // 延迟2秒后重新查询认证信息
                        mSubscriptions.add(Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                getUserAuditStatus();
                                refreshUserAuditInfo();
                            }
                        }));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Queries the audit status for the mobile number saved in preferences, stores it in
     * TNPuserstatus, persists it through RealNameAuthUtil and passes it to the view.
     */
    private void getUserAuditStatus() {
        Subscription subscribe = authModel.newQueryUserAuditStatus(SharedPreferencesUtil.getInstance().getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TNPUserNewAuditStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, e.toString());
                        // The error is cast to RxError so its error code can be mapped to a
                        // message for a toast.
                        RxError rxError = (RxError) e;
                        view.showToast(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                    }

                    @Override
                    public void onNext(TNPUserNewAuditStatus userstatus) {
                        if (userstatus != null && view != null) {
                            TNPuserstatus = userstatus;
                            RealNameAuthUtil.getInstance().saveRealNameStatus(userstatus);
                            view.setUserApproveUpgrade(userstatus);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void refreshUserAuditInfo() {
        Subscription subscribe = authModel.newQueryUserAuditInfo(SharedPreferencesUtil.getInstance().getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TNPUserNewAuditInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TNPUserNewAuditInfo userNewAuditInfo) {
                        ToonLog.log_d(TAG, "用户认证状态onNext");
                        if (userNewAuditInfo != null && view != null) {
                            userAuditInfo = userNewAuditInfo;
                            view.setUserApproveStatus(userNewAuditInfo);
                            RealNameAuthUtil.getInstance().saveRealNameInfo(userNewAuditInfo);
                            // Called after userAuditInfo has been replaced, because loadMasterCard
                            // reads the new value.
                            loadMasterCard();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void getHandover(String region) {
        mRegion = region;
        loadLocalData(false);
        getBackgroundImg();
        getServiceInfo();
    }


    @Override
    public void getRegionList() {
        Subscription subscribe = model.getRegionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegionResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RegionResponse data) {
                        if (data != null && view != null) {
                            view.setRegionList(data);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Only status codes "L1" and "L2" lead to a request: the card app id and toon number from the
     * audit info are turned into a code string by BJAppModel, and that string is passed as
     * "toonCode" to the router path "/queryMasterECard". Any other status only writes a log line.
     */
    private void loadMasterCard() {
        String authStatus = userAuditInfo.getData().getStatusCode();
        String appId = userAuditInfo.getData().getMyECardAppId();
        String toonNo = userAuditInfo.getData().getToonNo();

        if (authStatus.equals("L1") || authStatus.equals("L2")) {
            Subscription subscribe = new BJAppModel().generateCypherTextForBJToon(appId, toonNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String toonCode) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("toonCode", toonCode);
                            AndroidRouter.open("toon", "virtualCardQrCodeProvider", "/queryMasterECard", map)
                                    .call();
                        }
                    });
            mSubscriptions.add(subscribe);
        } else {
            DLog.d(TAG,"===用户未实名");
        }
    }

    private void getLifeInfo() {
        // Null life data is filtered out before it reaches the observer; a non-null result closes
        // the loading dialog and updates the weather area.
        Subscription subscribe = model.getLifeInfo()
                .filter(new Func1<LifeBean, Boolean>() {
                    @Override
                    public Boolean call(LifeBean data) {
                        return data != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LifeBean>() {
                    @Override
                    public void onCompleted() {
                        ToonLog.log_d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_d(TAG, "error--->" + e.toString());
                        // After onDestroyPresenter the view is null, so the error is only logged.
                        if (view == null) {
                            return;
                        }
                        view.dismissLoadingDialogs();

                        RxError rxError = (RxError) e;
                        view.showToast(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                    }

                    @Override
                    public void onNext(LifeBean data) {
                        ToonLog.log_d(TAG, "生活数据返回onNext");
                        if (data != null) {
                            view.dismissLoadingDialogs();
                            view.setWeatherInfo(data);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }


    /**
     * Requests the home service list and shows it only when its district matches mRegion; a
     * matching response whose version differs from the stored time stamp also starts the
     * comparison of the user's custom services.
     */
    private void getServiceInfo() {
        Subscription subscribeHomePage = model.getHomePageData("0")
                .filter(new Func1<HomePageResponse, Boolean>() {

                    @Override
                    public Boolean call(HomePageResponse data) {
                        return data != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomePageResponse>() {
                    @Override
                    public void onCompleted() {
                        ToonLog.log_d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_d(TAG, "error--->" + e.toString());
                        if (view != null) {
                            view.dismissLoadingDialogs();
                            view.refreshComplete();
                            RxError rxError = (RxError) e;
                            view.showToast(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                        }
                    }

                    @Override
                    public void onNext(HomePageResponse data) {
                        if (view != null) {
                            view.dismissLoadingDialogs();
                            view.refreshComplete();
                            // Accepts the response when both districts are empty, or when they are
                            // equal. Example: with mRegion "A" and response district "B" the list
                            // is dropped; with mRegion null and district "" it is shown. The
                            // loading state ends in either case.
                            if ((TextUtils.isEmpty(mRegion) && TextUtils.isEmpty(data.getDistrict())) ||
                                    TextUtils.equals(mRegion, data.getDistrict())) {

                                view.setFirstPageInfo(data);
                                // A null version skips the comparison, and a version equal to the
                                // stored time stamp means the comparison already ran for this
                                // data.
                                if (data != null && data.getVersion() != null && data.getVersion() != HomePreferencesUtil.getInstance().getHomePageTimeStamp()) {
                                    contrastCustomServices(data);
                                }
                            }

                        }
                    }
                });
        mSubscriptions.add(subscribeHomePage);
    }

    /**
     * Stores the new version as the time stamp before anything else, so the same version does not
     * start the comparison again, then builds a request from the saved region and the ids of the
     * saved custom services, on the io scheduler.
     */
    private void contrastCustomServices(final HomePageResponse data) {
        Observable.create(new Observable.OnSubscribe<ContrastCustomRequest>() {
            @Override
            public void call(Subscriber<? super ContrastCustomRequest> subscriber) {
                long timeStamp = 0;
                if (data != null && data.getVersion() != null) {
                    timeStamp = data.getVersion();
                }
                // A missing version is stored as 0.
                HomePreferencesUtil.getInstance().setHomePageTimeStamp(timeStamp);
                ContrastCustomRequest request = new ContrastCustomRequest();
                RegionBean region = HomePreferencesUtil.getInstance().getSelectorRegion();
                if (region != null) {
                    request.setRegion(region.getDistrict());
                }
                List<FirstPageInfo> nativeApp = HomePreferencesUtil.getInstance().getMyCustomServices();
                if (nativeApp != null) {
                    // Each id is followed by a comma, trailing one included. Example: saved
                    // services with ids 3 and 7 give "3,7,"; an empty saved list gives "".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (FirstPageInfo app : nativeApp) {
                        stringBuilder.append(app.getId() + ",");
                    }
                    request.setIds(stringBuilder.toString());
                }
                subscriber.onNext(request);
                mSubscriptions.add(subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContrastCustomRequest>() {
                    @Override
                    public void call(ContrastCustomRequest data) {
                        // The request goes out only when getIds() is non-null; when no saved list
                        // exists, setIds is never called.
                        if (data != null && data.getIds() != null) {
                            getContrastCustomServices(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Sends the comparison request and passes the returned custom apps to the view; failures are
     * ignored and leave the current custom services as they are.
     */
    private void getContrastCustomServices(ContrastCustomRequest bean) {
        Subscription subscribe = model.getContrastCustomServices(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContrastCustomResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ContrastCustomResponse data) {
                        if (data != null && view != null) {
                            view.setCustomServices(data.getCustomApps());
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void JumpSearch() {
        Intent intent = new Intent(context, ServeSearchActivity.class);
        intent.putExtra("ApproveBean", TNPuserstatus);
        ((Activity) context).startActivity(intent);
    }

    @Override
    public void openAuth() {
        HSensorsUtils.sendAutemticationSensorsData();
        // Stops when offline or before an audit status with data has arrived; getNetworkStatus has
        // already shown the offline notice in the first case.
        if (!getNetworkStatus() || TNPuserstatus == null || TNPuserstatus.getData() == null) {
            DLog.e(TAG, "====TNPuserstatus is null or TNPuserstatus.getData() is null");
            return;
        }
        AuditStatusBean basicAuditStatus = TNPuserstatus.getData().getBasicAuditStatus();
        // A basic audit status of "2" shows the string resource hint as a toast and does not open
        // anything.
        if (basicAuditStatus != null && "2".equals(basicAuditStatus.getStatus())) {
            Toast.makeText(context, context.getResources().getString(R.string.authentication_hint_unauthorized_audit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The introduce screen opens only when the status carries a non-empty user audit URL.
        if (!TextUtils.isEmpty(TNPuserstatus.getData().getUserAuditUrl())) {
            AuthenticationIntroduceActivity.startActivity(activity, 2);
        }
    }

    @Override
    public void openMyECardList(TNPUserNewAuditInfo userinfo) {
        HSensorsUtils.sendMyCardSeeSensorsData(userinfo);
        if (userinfo != null) {
            BackgroundBean backgroundInfo = HomePreferencesUtil.getInstance().getBackgroundInfo();

            String cardUrl = backgroundInfo == null ? "" : backgroundInfo.getCardUrl();
            String cardAppid = backgroundInfo == null ? "" : backgroundInfo.getCardAppid();
            if (TextUtils.isEmpty(cardUrl))
                cardUrl = userinfo.getData().getMyECardUrl();
            if (TextUtils.isEmpty(cardAppid))
                cardAppid = userinfo.getData().getMyECardAppId();
            jumpHtml(cardUrl, cardAppid, 1, null);
        }
    }


    @Override
    public void ListViewItemClick(FirstPageInfo item) {
        if (getNetworkStatus())
            VersionTransitionUtils.appItemClick((Activity) context, item);
    }

    @Override
    public void jumpToplineClick(ToplineBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getContentId())) {
            if (bean.getTagType() == 1) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", context);
                params.put("specialid", bean.getContentId());
                params.put("requestCode", 1);
                AndroidRouter.open("toon", "interactProvider", "/openSpecialActivity", params).call();
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", context);
                params.put("contentId", bean.getContentId());
                AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params)
                        .call();
            }
        }
    }

    @Override
    public void jumpNoticeClick(NoticeItem bean) {
        VersionTransitionUtils.noticeClick(context, bean);
    }

    @Override
    public void jumpCityPointsUrl(String cityPointsAppId, String cityPointsUrl, String userName) {
        if (!TextUtils.isEmpty(cityPointsUrl)) {
            HSensorsUtils.sendMyCardCityScoreSensorsData();
            // The user name is URL-encoded and added as the certifieName parameter, joined with
            // "&" when the URL already has a "?" and with "?" otherwise. An empty app id is passed
            // on as null.
            cityPointsUrl = cityPointsUrl.contains("?") ? cityPointsUrl + "&certifieName=" + URLEncoder.encode(userName) :
                    cityPointsUrl + "?certifieName=" + URLEncoder.encode(userName);
            jumpHtml(cityPointsUrl, TextUtils.isEmpty(cityPointsAppId) ? null : cityPointsAppId, 1, null);
        }
    }

    @Override
    public void JumpmoreApp(int groupType) {
        HSensorsUtils.sendServiceMoreSensorsData();
        Intent intent = new Intent(context, CustomManagerAppActivity.class);
        // A groupType of 0 leaves the extra out.
        if (groupType != 0) {
            intent.putExtra(CustomHomepageConfigs.MANAGERAPPS_GROUP_TYPE, groupType);
        }
        context.startActivity(intent);
    }

    @Override
    public void jumpCardAllinOne(String appid, String url) {
        HSensorsUtils.sendMyCardMoreSensorsData();
        if (!TextUtils.isEmpty(url)) {
            jumpHtml(url, TextUtils.isEmpty(appid) ? null : appid, 1, null);
        }
    }

    @Override
    public void jumpHtml(String url, String appId, int isAuthentication, String title) {
        if (getNetworkStatus())
            VersionTransitionUtils.jumpHtml(activity, url, appId, isAuthentication, title);
    }

    /**
     * On every non-null auth-change event it re-queries audit status and info on the main thread.
     * Up to 100 events are buffered while the main thread lags, and an overflow reaches the error
     * handler, which only logs the stack trace.
     */
    private void synchronousUserStatus() {
        Subscription authRefreshSub = RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class).filter(new Func1<RefreshAuthStatueEvent, Boolean>() {
            @Override
            public Boolean call(RefreshAuthStatueEvent event) {
                return (event != null);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<RefreshAuthStatueEvent>() {
                               @Override
                               public void call(RefreshAuthStatueEvent event) {
                                   getUserAuditStatus();
                                   refreshUserAuditInfo();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                            }
                        });
        mSubscriptions.add(authRefreshSub);
    }

    /**
     * Listens for network-change events on the main thread with the same 100-event buffer as the
     * auth listener.
     */
    private void NetStatusChange() {
        Subscription netChangeSub = RxBus.getInstance().toObservable(EventNetChange.class).filter(new Func1<EventNetChange, Boolean>() {
            @Override
            public Boolean call(EventNetChange event) {
                return (event != null);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<EventNetChange>() {
                               @Override
                               public void call(EventNetChange event) {
                                   // A reload with the loading dialog and without cached data
                                   // happens only on a change from not connected to connected.
                                   // Example: netisOK false and isConnect true reload the page;
                                   // true followed by true, or any disconnect, only record the new
                                   // state.
                                   if (!netisOK && event.isConnect) {
                                       netisOK = event.isConnect;
                                       onShow(true, false);
                                   } else {
                                       netisOK = event.isConnect;
                                   }

                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                            }
                        });
        mSubscriptions.add(netChangeSub);
    }

    /**
     * Checks the network at the moment of the call, stores the result in netisOK and shows the
     * offline notice when it is down.
     */
    private boolean getNetworkStatus() {
        netisOK = NetWorkUtils.isNetworkAvailable(view.getContext());
        if (!netisOK) {
            view.ShownetStatus();
        }
        return netisOK;
    }

    @Override
    public void onDestroyPresenter() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        mSubscriptions = null;
        view = null;
        model = null;
        context = null;
    }

}
