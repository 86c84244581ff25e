/*
 * Loads a community's card-dispatch history 20 items at a time, keeps every loaded item in
 * mAllData for local search, and resolves feed avatars before handing items to the view.
 * obtainHistory fetches the first page and replaces mAllData; obtainMoreHistory continues from
 * datum, the updated time of the last item received, so a first load or setDatum must come before
 * paging. retakeCard reissues a card and removes its row from the view on success. Each request
 * runs on the IO scheduler, answers on the main thread, is collected in one CompositeSubscription
 * that onDestroyPresenter cancels, and has its results filtered out once the view is detached.
 */
package com.syvero.doorguard.manager.presenter;

import android.text.TextUtils;

import com.syvero.doorguard.R;
import com.syvero.doorguard.common.DGCommonProvider;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryInput;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryResult;
import com.syvero.doorguard.manager.bean.TNPBeaconRetakeCardInput;
import com.syvero.doorguard.manager.contract.DoorGuardDispatchCardHistoryActivityContract;
import com.syvero.doorguard.manager.model.DoorGuardModel;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DoorGuardDispatchCardHistoryActivityPresenter implements DoorGuardDispatchCardHistoryActivityContract.Presenter {
    private DoorGuardDispatchCardHistoryActivityContract.View mView;
    private CompositeSubscription mSubscription;
    /**
     * Every history item loaded since the last first-page load; onSearch filters over this list.
     */
    private List<TNPBeaconDispatchCardHistoryResult> mAllData = new ArrayList<>();
    private String communityId;
    /**
     * Number of extra pages loaded after the first; it is not sent with any request and is only
     * readable through getCurrentPage.
     */
    private int currentPage = 0;//当前页查询数
    /**
     * Cursor for the next page, sent by obtainMoreHistory; it is null until a load or setDatum
     * sets it.
     */
    private Long datum;

    public DoorGuardDispatchCardHistoryActivityPresenter(DoorGuardDispatchCardHistoryActivityContract.View view) {
        this.mView = view;
        mSubscription = new CompositeSubscription();
        // Hands itself to the view before any request is made.
        mView.setPresenter(this);
    }

    /**
     * @param communityId 设置communityId;
     */
    @Override
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    /**
     * @param datum 设置最后一条数据time
     */
    @Override
    public void setDatum(Long datum) {
        this.datum = datum;
    }

    /**
     * @param currentPage 当前页码
     */
    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * @return 获取当前查询页码
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 获取设置历史数据
     */
    @Override
    public void obtainHistory() {
        mView.showLoadingDialog(true);
        TNPBeaconDispatchCardHistoryInput input = new TNPBeaconDispatchCardHistoryInput();
        input.setCommunityId(communityId);
        // The first page is requested without a datum, and the page counter restarts at 0.
        input.setStep(20);
        setCurrentPage(0);
        Subscription subscription = DoorGuardModel.getInstance().dispatchCardHistory(input)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<List<TNPBeaconDispatchCardHistoryResult>, Boolean>() {
                    @Override
                    public Boolean call(List<TNPBeaconDispatchCardHistoryResult> tnpBeaconDispatchCardHistoryResults) {
                        return mView != null ? true : false;
                    }
                }).subscribe(new Observer<List<TNPBeaconDispatchCardHistoryResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        mView.onRefreshComplete();
                        showErrorOrNetError(((RxError) e).errorCode, R.string.dg_toast_card_history_load_failed);
                    }

                    @Override
                    public void onNext(List<TNPBeaconDispatchCardHistoryResult> data) {
                        // A first-page result replaces everything loaded before, then the last
                        // item's updated time becomes the cursor, e.g. a 20-item page whose last
                        // item was updated at T makes the next obtainMoreHistory ask from T.
                        if (mAllData != null && mAllData.size() > 0)
                            mAllData.clear();
                        mAllData.addAll(data);
                        if (mAllData != null && mAllData.size() > 0) {
                            TNPBeaconDispatchCardHistoryResult lastBean = data.get(data.size() - 1);
                            setDatum(lastBean.getUpdated());
                        }
                        // The whole of mAllData, not just this page, goes to getFeedInfo, which
                        // shows it once the feed lookup answers.
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.onRefreshComplete();
                            getFeedInfo(mAllData);
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * 加载更多历史数据
     */
    @Override
    public void obtainMoreHistory() {
        mView.showLoadingDialog(true);
        TNPBeaconDispatchCardHistoryInput input = new TNPBeaconDispatchCardHistoryInput();
        input.setCommunityId(communityId);
        // Continues from the cursor left by the previous page.
        input.setDatum(datum);
        // The counter is raised before the request and lowered again on error or an empty page,
        // never below 0, e.g. 1 becomes 2 and goes back to 1 if nothing comes.
        setCurrentPage(getCurrentPage() + 1);
        input.setStep(20);
        Subscription subscription = DoorGuardModel.getInstance().dispatchCardHistory(input)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<List<TNPBeaconDispatchCardHistoryResult>, Boolean>() {
                    @Override
                    public Boolean call(List<TNPBeaconDispatchCardHistoryResult> tnpBeaconDispatchCardHistoryResults) {
                        return mView != null ? true : false;
                    }
                }).subscribe(new Observer<List<TNPBeaconDispatchCardHistoryResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        mView.onRefreshComplete();
                        showErrorOrNetError(((RxError) e).errorCode, R.string.dg_toast_card_history_load_failed);
                        setCurrentPage(currentPage > 0 ? currentPage - 1 : currentPage);
                    }

                    @Override
                    public void onNext(List<TNPBeaconDispatchCardHistoryResult> data) {
                        // A non-empty page is appended and moves the cursor to its last item, and
                        // only this page, not mAllData, is passed on; the dialog is dismissed
                        // later, by the feed lookup's listener.
                        if (data != null && data.size() > 0) {
                            mAllData.addAll(data);
                            TNPBeaconDispatchCardHistoryResult lastBean = data.get(data.size() - 1);
                            setDatum(lastBean.getUpdated());
                            getFeedInfo(data);
                        } else {
                            mView.dismissLoadingDialog();
                            mView.onRefreshComplete();
                            // An empty page leaves the cursor as it was, so a later call asks from
                            // the same point again.
                            setCurrentPage(currentPage > 0 ? currentPage - 1 : currentPage);
                        }

                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * 重新发卡
     *
     * @param customerId 接受者Id
     * @param communityId 小区ID
     * @param feedId 发卡者  管理员Id;
     * @param position  item位置;
     */
    @Override
    public void retakeCard(String customerId, String communityId, String feedId, int position) {
        mView.showLoadingDialog(true);
        TNPBeaconRetakeCardInput input = new TNPBeaconRetakeCardInput();
        input.setAdministratorFeedId(feedId);
        input.setCommunityId(communityId);
        input.setCustomerIdList(customerId);
        Subscription subscription = DoorGuardModel.getInstance().adminRetakeCard(input)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return mView != null ? true : false;
                    }
                }).subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        showErrorOrNetError(((RxError) e).errorCode, R.string.dg_toast_card_history_retake_failed);
                    }

                    @Override
                    public void onNext(Object data) {
                        mView.dismissLoadingDialog();
                        ToastUtil.showTextViewPrompt(R.string.dg_toast_card_history_retake_success);
                        // Only the view's row at position is removed, and mAllData is left as it
                        // is; position is the value given when retakeCard was called.
                        mView.removeItem(position);
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * @param key 根据key 进行查询
     */
    @Override
    public void onSearch(String key) {
        // Filtering is done by the view's search view over every loaded item; with no view or no
        // search view nothing happens.
        if (mView != null && mView.getSearchView() != null)
            mView.setSearchResult(mView.getSearchView().getSearchList(mAllData, key));
    }

    /**
     * Collects the non-empty feed ids of dataList and asks DGCommonProvider for their feeds;
     * avatars are then written onto the same item objects that mAllData holds, so a later search
     * sees them too.
     */
    private void getFeedInfo(List<TNPBeaconDispatchCardHistoryResult> dataList) {
        ArrayList<String> feeds = new ArrayList<>();
        for (TNPBeaconDispatchCardHistoryResult itemResult : dataList) {
            if (!TextUtils.isEmpty(itemResult.getFeedId())) {
                feeds.add(itemResult.getFeedId());
            }
        }
        // Both outcomes dismiss the dialog and show the list, unless the screen is gone. Avatars are
        // filled in only on success, and only for items whose feed id came back.
        ModelListener<List<TNPFeed>> listener = new ModelListener<List<TNPFeed>>() {
            @Override
            public void onSuccess(List<TNPFeed> result) {
                if (mView == null) return;
                mView.dismissLoadingDialog();
                if (result != null && result.size() > 0) {
                    // If two returned feeds share an id, the later one's avatar wins.
                    Map<String, String> feedAvatars = new HashMap<>();
                    for (TNPFeed feed : result) {
                        feedAvatars.put(feed.getFeedId(), feed.getAvatarId());
                    }
                    for (TNPBeaconDispatchCardHistoryResult data : dataList) {
                        if (feedAvatars.containsKey(data.getFeedId()))
                            data.setAvatarId(feedAvatars.get(data.getFeedId()));
                    }
                }
                // The view's own load state is passed back with the items, so the view decides how
                // this list joins what it already shows.
                mView.showListData(dataList, mView.getLoadState());
                mView.onRefreshComplete();
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
                if (mView == null) return;
                mView.dismissLoadingDialog();
                mView.showListData(dataList, mView.getLoadState());
                mView.onRefreshComplete();
            }
        };
        DGCommonProvider.obtainFeedList(feeds, listener);
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
        // Unsubscribing cancels every pending request; mSubscription is then null, so no request
        // may be started after this call.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * Error code -1 shows the failure text and the check-network text joined by a comma; any other
     * code shows the failure text alone. The strings are read through mView, so a view must still
     * be attached.
     */
    private void showErrorOrNetError(int errorCode, int errorId) {
        if (errorCode == -1) {
            String error = mView.getContext().getResources().getString(errorId) + "," +
                    mView.getContext().getResources().getString(R.string.dg_toast_check_net);
            ToastUtil.showTextViewPrompt(error);
        } else {
            ToastUtil.showTextViewPrompt(errorId);
        }
    }

}
