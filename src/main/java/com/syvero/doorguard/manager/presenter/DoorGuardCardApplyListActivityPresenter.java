/*
 * Presents a two-tab list of card applications, pending and handled, keeping a separate in-memory
 * cache for each tab that grows page by page. Switching tabs shows a tab's cache, or fetches its
 * first page when the cache is empty; refreshing clears the shown tab's cache and fetches again.
 * Each fetch uses the cache size as the offset and the tab key as the state filter. Each page is
 * appended to the cache of the tab that asked for it and shown only if that tab is still current.
 * A feed lookup for the page's items then asks the view to redraw, and the view reference all
 * callbacks share is cleared on destroy.
 */
package com.syvero.doorguard.manager.presenter;

import android.text.TextUtils;

import com.syvero.doorguard.R;
import com.syvero.doorguard.common.DGCommonProvider;
import com.syvero.doorguard.common.MyLog;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;
import com.syvero.doorguard.manager.contract.DoorGuardCardApplyListActivityContract;
import com.syvero.doorguard.manager.model.DoorGuardCardApplyListModel;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class DoorGuardCardApplyListActivityPresenter extends DoorGuardCardApplyListActivityContract.Presenter{
    private DoorGuardCardApplyListActivityContract.View mView;
    private DoorGuardCardApplyListModel model;
    /**
     * Cache for the pending tab; its size is the offset for the next pending page.
     */
    private List<TNPBeaconAdminApplicationSearchItemResult> list_notDone = new ArrayList<>();
    /**
     * Cache for the handled tab, filled and read the same way as list_notDone.
     */
    private List<TNPBeaconAdminApplicationSearchItemResult> list_done = new ArrayList<>();
    /**
     * Tab keys that are also sent as the state list, "0" for pending and "1,2,3,4" for handled;
     * getCurrentType must return one of them exactly, since the switches compare strings by
     * equality and any other value matches no case.
     */
    public static final String NOT_DONE = "0";
    public static final String IS_DONE = "1,2,3,4";



    public DoorGuardCardApplyListActivityPresenter(DoorGuardCardApplyListActivityContract.View view){
        this.mView = view;
        setView(mView);
        model = new DoorGuardCardApplyListModel();
    }

    /**
     * 切换tab
     */
    @Override
    public void changeTab() {
        MyLog.e("切换标签");
        // A non-empty cache is shown without a request, and an empty one triggers a first-page
        // fetch that shows the page when it arrives; the flag passed to loadData is true only for
        // the handled tab.
        switch (mView.getCurrentType()) {
            case NOT_DONE://未完成
                //先加载本地的缓存数据
                if (list_notDone.size() > 0) {
                    mView.loadData(list_notDone, false);
                } else {
                    getNetData();
                }
                break;
            case IS_DONE://已完成
                if (list_done.size() > 0) {
                    mView.loadData(list_done, true);
                } else {
                    getNetData();
                }
                break;
        }
    }

    @Override
    public void refreshList() {
        switch (mView.getCurrentType()) {
            case NOT_DONE://未完成
                // Clearing first makes getNetData compute offset 0, so the tab reloads from its
                // first page.
                list_notDone.clear();
                break;
            case IS_DONE://已完成
                list_done.clear();
                break;
        }
        getNetData();
    }

    @Override
    public void getNetData() {
        mView.showLoadingDialog(true);
        // The offset is the number of items already cached for the current tab, e.g. 40 cached
        // pending items request the page starting at item 40; it stays 0 for a type that matches
        // neither case.
        int offset = 0;
        switch (mView.getCurrentType()) {
            case NOT_DONE://未完成
                offset = list_notDone.size();
                MyLog.e("获取未处理数据");
                break;
            case IS_DONE://已完成
                offset = list_done.size();
                MyLog.e("获取已处理数据");
                break;
        }
        // The page belongs to the tab that asked for it, even if another tab is shown when it comes.
        final String type = mView.getCurrentType();
        Subscription subscription = model.getCardApplyList(mView.getCommunityId(), type, offset, mView.getLimit())
                .filter(new Func1<List<TNPBeaconAdminApplicationSearchItemResult>, Boolean>() {
                    @Override
                    public Boolean call(List<TNPBeaconAdminApplicationSearchItemResult> results) {
                        // Page results reach the observer only while a view is attached.
                        return mView != null ? true : false;
                    }
                }).subscribe(new Observer<List<TNPBeaconAdminApplicationSearchItemResult>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        // Only error code -1 adds the check-network toast.
                        if (((RxError) e).errorCode == -1) {
                            ToastUtil.showTextViewPrompt(R.string.dg_toast_check_net);
                        }
                        //获取数据失败 也是要显示页面
                        if (type.equals(mView.getCurrentType()))
                            mView.loadData(null, type.equals(IS_DONE));
                    }

                    @Override
                    public void onNext(List<TNPBeaconAdminApplicationSearchItemResult> data) {
                        mView.dismissLoadingDialog();
                        //加载数据成功
                        MyLog.e("请求列表完成  且开始请求feed列表");
                        // Switches on the requesting type, not the current one, so a page always
                        // lands in the cache its offset was taken from.
                        switch (type) {
                            case NOT_DONE://未完成
                                if (data != null && data.size() > 0) {
                                    list_notDone.addAll(data);
                                    // A page shorter than the limit marks the end, e.g. 7 items
                                    // with a limit of 20 calls onLoadMoreEnd; an empty or null
                                    // page adds nothing and does not call it, but the cached list
                                    // is still shown.
                                    if (data.size()<mView.getLimit())
                                        mView.onLoadMoreEnd();
                                }
                                if (type.equals(mView.getCurrentType()))
                                    mView.loadData(list_notDone, false);
                                break;
                            case IS_DONE://已完成
                                if (data != null && data.size() > 0) {
                                    list_done.addAll(data);
                                    if (data.size()<mView.getLimit())
                                        mView.onLoadMoreEnd();
                                }
                                if (type.equals(mView.getCurrentType()))
                                    mView.loadData(list_done, true);
                                break;
                        }
                        // Feeds are looked up for this page only, not the whole cache, and this
                        // happens even if the tab changed meanwhile.
                        if (data != null)
                            getFeedInfo(type, data);
                        MyLog.e("请求列表完成  且开始请求feed列表  刷新ui");
                    }
                });
        addQueue(subscription);
    }


    /**
     * Collects the non-empty feed ids of the given items and asks DGCommonProvider for their
     * feeds; an empty id list is still sent. The returned feeds are not kept here: success only
     * tells a still-attached view to redraw, and failure is ignored.
     */
    private void getFeedInfo(String currentType, List<TNPBeaconAdminApplicationSearchItemResult> list) {
        ArrayList<String> feeds = new ArrayList<>();
        for (TNPBeaconAdminApplicationSearchItemResult itemResult : list) {
            if (!TextUtils.isEmpty(itemResult.getFeedId())) {
                feeds.add(itemResult.getFeedId());
            }
        }
        ModelListener<List<TNPFeed>> listener = new ModelListener<List<TNPFeed>>() {
            @Override
            public void onSuccess(List<TNPFeed> result) {
                if (mView != null)
                    mView.onFeedUpdate();
            }

            @Override
            public void onFail(int errorCode, String errorStr) {

            }
        };
        DGCommonProvider.obtainFeedList(feeds, listener);
    }


    @Override
    public void onDestroyPresenter() {
        // Once mView is null, the filters drop later list results and feed lookups do nothing.
        mView = null;
        super.onDestroyPresenter();
    }
}
