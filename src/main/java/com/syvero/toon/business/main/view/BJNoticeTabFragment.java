/*
 * Shows the notice list in a RecyclerView inside the base fragment's header and content frame. The
 * adapter is built before the first load. onReFresh replaces the contents of the one list the
 * adapter holds, so every reload shows in place. Only one load runs at a time, and the last one is
 * cancelled in onDestroy.
 */
package com.syvero.toon.business.main.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonlib.business.homepageround.adapter.NoticeItemsAdapter;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** The notification tab: the notices (/notice/list), newest first, grouped by year; onReFresh loads them again. */
public class BJNoticeTabFragment extends BaseFragment {
    /**
     * The adapter holds this list by reference, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<NoticeItem> items = new ArrayList<>();
    private NoticeItemsAdapter adapter;
    private Subscription subscription;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(getContext(), container).setTitle(R.string.main_app_notification).build();
    }

    @Override
    public View onCreateContentView() {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoticeItemsAdapter(getActivity(), items);
        list.setAdapter(adapter);
        onReFresh();
        return list;
    }

    @Override
    public void onReFresh() {
        // onReFresh can be called before the content view exists. Without an adapter there is
        // nothing to show yet, and onCreateContentView starts the first load itself.
        if (adapter == null) {
            return;
        }
        // Cancelling the earlier load keeps a slow older reply from overwriting a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Results are handled on the main thread because they change the list the RecyclerView
        // draws.
        subscription = CustomHomePageModel.loadNotices(new HashMap<String, Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NoticeItem>>() {
                    @Override
                    public void call(List<NoticeItem> notices) {
                        items.clear();
                        items.addAll(notices);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The error's code is turned into the user message shown in a toast, and
                        // the list keeps its old items.
                        ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(((RxError) e).errorCode).userMessage);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
