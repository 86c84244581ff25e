/*
 * Workbench home screen that lists user function items and opens a screen when one is tapped,
 * routing each tap by the item's title. The items come from the paired funcNames and funcIcons
 * arrays. The real-name audit info is read from local storage and is re-queried on resume and two
 * seconds after an auth status event. RxBus listeners are registered in onCreate and released in
 * onDestroy. They rebuild the card pages on a card refresh event and schedule the delayed audit
 * reload.
 */
package com.syvero.toon.business.workbench.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.syvero.toon.R;
import com.syvero.toon.business.payrecord.PayRecordActivity;
import com.syvero.toon.business.workbench.bean.WorkBenchUserFunctionItem;
import com.syvero.toon.business.workbench.router.DoorguardModuleRouter;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.CollectionModuleRouterFrame;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.contract.IAuthenticationProvider;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthCardEvent;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthedSelectActivity;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonauth.authentication.view.SafetyPwdDialog;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.tangxiaolv.router.AndroidRouter;
import com.toon.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BJWorkBenchHomeFragment extends WorkBenchHomeFragment {

    public static final String TAG = BJWorkBenchHomeFragment.class.getSimpleName();

    private static final String AUTH = "身份认证";
    private static final String CERT_CARD = "卡证";
    private static final String WALLET = "钱包";
    private static final String DOOR_GUARD = "门禁";
    private static final String COLLECTION = "收藏";
    private static final String SETTING = "设置";
    private static final String PAY_RECORD = "支付记录";
    /**
     * Titles of the items shown, in display order. Each title is paired by index with funcIcons,
     * so both arrays must keep the same length and order. Taps are matched against the title
     * constants above, so a listed title must equal one of them exactly.
     */
    public String[] funcNames = {PAY_RECORD, SETTING};
    /**
     * Holds both RxBus listeners and every delayed reload timer, so all of them end together in
     * onDestroy.
     */
    private CompositeSubscription mSubscription;
    /**
     * Icon for the title at the same index in funcNames.
     */
    public static int[] funcIcons = {R.drawable.ic_workbench_pay_record, R.drawable.ic_workbench_settings};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be created before setOnAuthListeners, which adds to it. The listeners are
        // registered before super.onCreate runs.
        mSubscription = new CompositeSubscription();
        setOnAuthListeners();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both bus listeners and any two-second reload that is still pending.
        mSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the audit info on each resume, but only while the fragment is attached and
        // the more-app grid is not visible.
        if (isAdded() && gvMoreAppList.getVisibility() != View.VISIBLE)
            loadUserAuditInfo();
    }

    /**
     * 加载用户审计信息
     */
    private void loadUserAuditInfo() {
        DLog.v(TAG, "====重新获取认证信息");
        IAuthenticationProvider provider = new AuthenticationProvider();
        String mobile = SharedPreferencesUtil.getInstance().getMobile();
        // The query uses the stored mobile number. It runs on an IO thread and delivers on the
        // main thread, because onNext updates the adapter. A failure is only printed, so the list
        // keeps its current items.
        provider.newQueryUserAuditInfo(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TNPUserNewAuditInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(TNPUserNewAuditInfo tnpUserAuditInfo) {
                        if (null != tnpUserAuditInfo) {
                            // The list is rebuilt from the object just received, before that
                            // object is saved as the stored copy.
                            refreshStatus(tnpUserAuditInfo);
                            //保存认证信息
                            RealNameAuthUtil.getInstance().saveRealNameInfo(tnpUserAuditInfo);
                        }
                    }
                });
    }

    /**
     * 刷新"我的"页面认证状态
     */
    private void refreshStatus(TNPUserNewAuditInfo userInfo) {
        userFunctionAdapter.updateData(getNewFunctions(userInfo));
    }

    @Override
    protected List<WorkBenchUserFunctionItem> getUserFunction() {
        // Builds the first list from the audit info saved by an earlier query. The items
        // themselves come only from funcNames.
        TNPUserNewAuditInfo userInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        return getNewFunctions(userInfo);
    }

    private ArrayList<WorkBenchUserFunctionItem> getNewFunctions(TNPUserNewAuditInfo userInfo) {
        ArrayList<WorkBenchUserFunctionItem> list = new ArrayList<WorkBenchUserFunctionItem>();
        String authDec;
        // Status code "L0" means not yet authenticated. Any other code, or no info at all, takes
        // the authenticated branch; for example, code "L2" gives 已认证.
        if (null != userInfo && "L0".equals(userInfo.getData().getStatusCode())) {
            authDec = "完成身份认证，享受更多服务";
        } else {
            authDec = "已认证";
        }
        DLog.v(TAG, "===【我的】身份认证状态:" + authDec);
          /*包装列表*/
        for (int i = 0; i < funcNames.length; i++) {
            WorkBenchUserFunctionItem bean = new WorkBenchUserFunctionItem();
            bean.setTitle(funcNames[i]);
            bean.setLocalIcon(funcIcons[i]);
            list.add(bean);
        }
        return list;
    }


    private void gotoAuthCenter() {
        // With no stored audit info the tap does nothing. Otherwise "L0" opens the introduction
        // screen and any other code opens the authenticated-options screen.
        TNPUserNewAuditInfo userInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (userInfo != null) {
            if ("L0".equals(userInfo.getData().getStatusCode())) {//未认证状态
                AuthenticationIntroduceActivity.startActivity(getActivity(), 0);
            } else {
                AuthedSelectActivity.startActivity(getActivity(), 0);
            }
        }
    }


    /**
     * 前往我的收藏界面
     */
    private void gotoMyCollection() {
        new CollectionModuleRouterFrame().openMyCollectionActivity(getActivity(), 0);
        SensorsDataUtils.track("MyCollection");
    }

    /**
     * 前往我的卡证界面
     */
    private void gotoCardCenter() {
        TNPUserNewAuditInfo userInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (userInfo != null) {
            // An authenticated user whose password flag is not "1" gets the safety password dialog
            // instead of the card page. An "L0" user skips this check and goes straight on.
            if (!"L0".equals(userInfo.getData().getStatusCode()) && !"1".equals(userInfo.getData().getPasswordFlag())) {
                SafetyPwdDialog dialog = new SafetyPwdDialog(getActivity());
                dialog.show();
                return;
            }
            // The card page address and app id come from the saved home background info. Each one
            // that is empty falls back, on its own, to the e-card value in the audit info.
            BackgroundBean backgroundInfo = HomePreferencesUtil.getInstance().getBackgroundInfo();
            String cardUrl = backgroundInfo.getCardUrl();
            String cardAppid = backgroundInfo.getCardAppid();
            if (TextUtils.isEmpty(cardUrl)) {
                cardUrl = userInfo.getData().getMyECardUrl();
            }
            if (TextUtils.isEmpty(cardAppid)) {
                cardAppid = userInfo.getData().getMyECardAppId();
            }
            // Passes 1 as isCertification and no feed id.
            jumpHtml(cardUrl, cardAppid, 1, null);
        }
    }

    /**
     * 前往设置页面
     */
    private void gotoMySetting() {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", getActivity());
        // Settings is opened by router path, with the host activity passed in the params map.
        AndroidRouter.open("toon", "userProvider", "/openSetting", params).call();
        SensorsDataUtils.track("MySetUp");
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
        // Only user function items are handled. A title that matches none of the constants below
        // is ignored.
        if (adapterView.getItemAtPosition(i) instanceof WorkBenchUserFunctionItem) {
            WorkBenchUserFunctionItem bean = (WorkBenchUserFunctionItem) adapterView.getAdapter()
                    .getItem(i);
            if (TextUtils.equals(AUTH, bean.getTitle())) {
                gotoAuthCenter();

            } else if (TextUtils.equals(COLLECTION, bean.getTitle())) {
                gotoMyCollection();

            } else if (TextUtils.equals(WALLET, bean.getTitle())) {
                goMyWallet();

            } else if (TextUtils.equals(CERT_CARD, bean.getTitle())) {
                gotoCardCenter();

            } else if (TextUtils.equals(SETTING, bean.getTitle())) {
                gotoMySetting();

            } else if (TextUtils.equals(DOOR_GUARD, bean.getTitle())) {
                //插码
                SensorsDataUtils.track("MyDoorLock");
                new DoorguardModuleRouter().openDoorGuard(getActivity());

            } else if (TextUtils.equals(PAY_RECORD, bean.getTitle())) {
                gotoPayRecord();
            }
        }
    }

    private void gotoPayRecord() {
        //跳转到支付记录
        Intent intent = new Intent(getContext(),PayRecordActivity.class);
        startActivity(intent);
    }

    private void goMyWallet() {
        SensorsDataUtils.track("MyWallet");
        Map<String, Object> params = new HashMap<>();
        params.put("activity", getActivity());
        // The wallet is opened by router path, the same way as settings. The tracking event is
        // sent before the wallet opens.
        AndroidRouter.open("toon", "toonPayProvider", "/openWalletActivityNew", params).call();
    }

    private void jumpHtml(String url, String appid, int isCertification, String feedId) {
        // Without a network only a toast is shown. With a network the page opens only if a
        // VersionTransitionUtils object is registered. That object serves as a presence check,
        // since jumpHtml is called statically.
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            VersionTransitionUtils utils = (VersionTransitionUtils) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj
                    (VersionTransitionUtils.class);
            if (utils != null) {
                VersionTransitionUtils.jumpHtml(getActivity(), url, appid, isCertification, feedId);
            }
        } else {
            ToastUtil.showTextViewPrompt(R.string.common_000_023);
        }
    }

    /**
     * 设置更新状态的监听
     */
    public void setOnAuthListeners() {
        // Card refresh listener: null events are dropped, delivery moves to the main thread, and
        // up to 100 pending events are buffered. Each event rebuilds the card pages, and errors
        // are logged with their stack trace.
        Subscription cardsRefreshEventListener = RxBus.getInstance().toObservable(RefreshAuthCardEvent.class)
                .filter(new Func1<RefreshAuthCardEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshAuthCardEvent event) {
                        return event != null ? true : false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<RefreshAuthCardEvent>() {
                    @Override
                    public void call(RefreshAuthCardEvent event) {
                        resetUserCardsView();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });

        mSubscription.add(cardsRefreshEventListener);

        // Auth status listener: each event starts a 2000 ms timer that re-queries the audit info.
        // Errors are ignored.
        Subscription authStatusChangedEventListener = RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshAuthStatueEvent>() {
                               @Override
                               public void call(RefreshAuthStatueEvent value) {
                                   DLog.v(TAG, "===Me.收到换绑信息");
                                   // The timer goes into mSubscription, so destroying the fragment
                                   // cancels a reload that has not fired yet. loadUserAuditInfo
                                   // does its own switch to IO and back to the main thread.
                                   mSubscription.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
                                           .subscribe(new Action1<Long>() {
                                               @Override
                                               public void call(Long aLong) {
                                                   loadUserAuditInfo();
                                               }
                                           }));
                               }
                           }
                        , new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                               }
                           }
                );
        mSubscription.add(authStatusChangedEventListener);
    }

    /**
     * 重新获取数据，刷新所有卡片
     */
    private void resetUserCardsView() {
        DLog.v(TAG, "===RefreshAuthCardEvent 刷新用户名片");
        // The data is refreshed first, so the page count read next reflects the new card list.
        mPresenter.refreshChoiceData();
        int size = mPresenter.getAllCardsView().size();
        // An index at or above the page count is brought back to the last page. For example,
        // index 5 or 3 with 3 pages becomes 2.
        setViewPagerInit(currentIndex >= size ? size - 1 : currentIndex);
    }

    /**
     * Workbench 状态栏融合
     */
    @Override
    protected int statusBarColorMode() {
        return STATUS_BAR_IMMERSED;
    }

}
