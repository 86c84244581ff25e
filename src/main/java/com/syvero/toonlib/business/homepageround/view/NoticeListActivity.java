/*
 * Screen that lists the notices of one column. It builds a RecyclerView whose adapter is given the
 * items list, asks loadNotices for the column named in the intent's "id" extra, and on the main
 * thread refills items with the reply and notifies the adapter. The list is refilled in place
 * rather than replaced, and only on the main thread, followed by the notify call.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.adapter.NoticeItemsAdapter;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The notices of one notice column (extra "id"), newest first, grouped by year.
 */
public class NoticeListActivity extends BaseTitleActivity {

    /**
     * Final and refilled in place, because it was handed to the adapter at creation.
     */
    private final List<NoticeItem> items = new ArrayList<>();
    private NoticeItemsAdapter adapter;
    private Subscription subscription;

    @Override
    public Header onCreateHeader(RelativeLayout rl_titlebar) {
        Header.Builder builder = new Header.Builder(this, rl_titlebar);
        builder.setTitle(getString(R.string.homeb_notice_title));
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeItemsAdapter(this, items);
        list.setAdapter(adapter);
        // A missing extra sends id 0; loadNotices turns a null reply into an empty list, so the
        // addAll below needs no check.
        subscription = CustomHomePageModel.loadNotices(Collections.singletonMap("id", getIntent().getLongExtra("id", 0)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NoticeItem>>() {
                    @Override
                    public void call(List<NoticeItem> notices) {
                        // Cleared before adding, so a repeated delivery does not duplicate rows.
                        items.clear();
                        items.addAll(notices);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(((RxError) e).errorCode).userMessage);
                    }
                });
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request so its callback does not touch the views after the screen closes.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
