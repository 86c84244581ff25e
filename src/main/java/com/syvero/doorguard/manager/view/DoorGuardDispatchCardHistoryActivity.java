/*
 * Acts as the view half of the history contract and keeps two row lists: all holds every row
 * loaded so far, and shown holds the subset the current search key keeps, which is what the
 * adapter displays. Each pull sets loadState and asks the presenter to load. showListData merges
 * the rows into all and reruns the search, whose result arrives in setSearchResult and is filtered
 * against all. A retake click passes the shown position, and removeItem drops that row from both
 * lists.
 */
package com.syvero.doorguard.manager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.common.CustomEmptyViewHolder;
import com.syvero.doorguard.common.CustomSearchView;
import com.syvero.doorguard.common.DGCommonProvider;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryResult;
import com.syvero.doorguard.manager.contract.DoorGuardDispatchCardHistoryActivityContract;
import com.syvero.doorguard.manager.presenter.DoorGuardDispatchCardHistoryActivityPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.pulltorefresh.PullToRefreshBase;
import com.syvero.toon.common.ui.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards dispatched in a community (extras community_id, community_feed_id: the admin's feed, title):
 * pull down reloads, pull up loads more, the search box filters every loaded row by name, and a row's
 * retake button takes its card back.
 */
public class DoorGuardDispatchCardHistoryActivity extends BaseTitleActivity
        implements DoorGuardDispatchCardHistoryActivityContract.View {
    /**
     * Assigned only in setPresenter, so the presenter built in initDataFromFront has to call it
     * before any listener or initDataForActivity runs.
     */
    private DoorGuardDispatchCardHistoryActivityContract.Presenter mPresenter;
    private String title;
    private String communityId;
    private String communityFeedId;
    private PullToRefreshListView listView;
    private CustomSearchView<TNPBeaconDispatchCardHistoryResult> searchView;
    /** Every loaded row still held; shown is what the search keeps of it. */
    private final List<TNPBeaconDispatchCardHistoryResult> all = new ArrayList<>();
    private final List<TNPBeaconDispatchCardHistoryResult> shown = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter();
    /**
     * Set by the pull listeners just before each request, so getLoadState reports which pull
     * started the load in progress. The first load runs with this initial refresh value.
     */
    private int loadState = DoorGuardDispatchCardHistoryActivityContract.LOAD_REFRESH;

    @Override
    public void initDataFromFront() {
        title = getIntent().getStringExtra("title");
        communityId = getIntent().getStringExtra("community_id");
        communityFeedId = getIntent().getStringExtra("community_feed_id");
        // The presenter is not stored here; the activity reaches it only through setPresenter.
        new DoorGuardDispatchCardHistoryActivityPresenter(this).setCommunityId(communityId);
    }

    @Override
    public Header onCreateHeader(RelativeLayout titleBar) {
        Header.Builder builder = new Header.Builder(this, titleBar).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a title extra the header falls back to the string resource.
        return (title != null ? builder.setTitle(title) : builder.setTitle(R.string.dg_card_history_title)).build();
    }

    @Override
    public View onCreateContentView() {
        View content = getLayoutInflater().inflate(R.layout.activity_door_guard_dispatch_card_history, null);
        searchView = new CustomSearchView<>(this, content);
        searchView.addEvenListener();
        searchView.setCallBackListener(new CustomSearchView.OnSearchListener<TNPBeaconDispatchCardHistoryResult>() {
            @Override
            public void onFocus(boolean hasFocus) {
            }

            @Override
            public void onEditTextChange(String text) {
                // Every text change reruns the search in the presenter.
                mPresenter.onSearch(text);
            }

            @Override
            public String getSearchSource(TNPBeaconDispatchCardHistoryResult data) {
                // Rows are matched on the name alone.
                return data.getName();
            }
        });
        CustomEmptyViewHolder empty = new CustomEmptyViewHolder(content);
        empty.setEmptyInfo(R.string.dg_card_history_empty);
        listView = (PullToRefreshListView) content.findViewById(R.id.plv_card_history_list);
        listView.getRefreshableView().setEmptyView(empty.getEmptyView());
        listView.setAdapter(adapter);
        // BOTH turns on both pull-down reload and pull-up load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before the request, so getLoadState already reports a refresh when the reply
                // is handled.
                loadState = DoorGuardDispatchCardHistoryActivityContract.LOAD_REFRESH;
                mPresenter.obtainHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadState = DoorGuardDispatchCardHistoryActivityContract.LOAD_MORE;
                mPresenter.obtainMoreHistory();
            }
        });
        return content;
    }

    @Override
    public void initDataForActivity() {
        // The first load: loadState still holds its initial refresh value.
        mPresenter.obtainHistory();
    }

    @Override
    public void setPresenter(DoorGuardDispatchCardHistoryActivityContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRefreshComplete() {
        listView.onRefreshComplete();
    }

    @Override
    public int getLoadState() {
        return loadState;
    }

    @Override
    public void showListData(List<TNPBeaconDispatchCardHistoryResult> data, int loadState) {
        // A refresh replaces, a load-more appends: 20 rows plus 10 more give 30 in all.
        if (loadState == DoorGuardDispatchCardHistoryActivityContract.LOAD_REFRESH) {
            all.clear();
        }
        all.addAll(data);
        // The new rows are not shown directly. The whole set is searched again with the current
        // key, so new rows obey the active search, and shown is rebuilt only in setSearchResult.
        mPresenter.onSearch(searchView.getKey());
    }

    @Override
    public CustomSearchView<TNPBeaconDispatchCardHistoryResult> getSearchView() {
        return searchView;
    }

    @Override
    public void setSearchResult(List<TNPBeaconDispatchCardHistoryResult> result) {
        shown.clear();
        for (TNPBeaconDispatchCardHistoryResult item : result) {
            // Only rows still in all are kept, so a result built from an older list can't bring
            // back a removed or replaced row; contains uses the row type's equals.
            if (all.contains(item)) {
                shown.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        // position indexes shown. The removed object is then taken out of all too, so a later
        // search doesn't restore it; List.remove drops only the first equal row.
        all.remove(shown.remove(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchView.resetView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroyPresenter();
    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position stands in for one.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when offered. Every binding below overwrites it, the
            // click listener included, so a reused view never keeps an earlier row's listener.
            View v = convertView != null ? convertView : LayoutInflater.from(DoorGuardDispatchCardHistoryActivity.this)
                    .inflate(R.layout.item_door_guard_dispatch_card_history, parent, false);
            final TNPBeaconDispatchCardHistoryResult item = shown.get(position);
            DGCommonProvider.showAvatar((ImageView) v.findViewById(R.id.dg_item_avatar), item.getAvatarId());
            ((TextView) v.findViewById(R.id.dg_item_name)).setText(item.getName());
            ((TextView) v.findViewById(R.id.dg_item_room)).setText(item.getRoom());
            v.findViewById(R.id.dg_item_retake).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View b) {
                    // position is the row's index in shown at bind time, which removeItem expects.
                    mPresenter.retakeCard(item.getCustomerId(), communityId, communityFeedId, position);
                }
            });
            return v;
        }
    }
}
