/*
 * Shows a pull-to-refresh list of card applications for one community, split into an unprocessed
 * tab and a processed tab. initDataFromFront reads the community details from the launching
 * Intent, creates the presenter and asks it for data. The presenter can read the community id, the
 * current tab type and the page size through the contract getters, and it hands rows back through
 * loadData. Tab clicks set currentType and save a scroll position before calling changeTab, and
 * loadData restores the saved position for the tab it is given.
 */
package com.syvero.doorguard.manager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.common.CustomEmptyViewHolder;
import com.syvero.doorguard.manager.adapter.DoorGuardApplyDisposeListAdapter;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;
import com.syvero.doorguard.manager.contract.DoorGuardCardApplyListActivityContract;
import com.syvero.doorguard.manager.presenter.DoorGuardCardApplyListActivityPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.pulltorefresh.PullToRefreshBase;
import com.syvero.toon.common.ui.view.pulltorefresh.PullToRefreshListView;
import com.syvero.toon.common.utils.JsonConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取业主工卡申请列表
 * 关于工卡的所有权限的界面放这里面
 */
public class DoorGuardCardApplyListActivity extends BaseTitleActivity implements DoorGuardCardApplyListActivityContract.View {
    private String title;
    private DoorGuardCardApplyListActivityContract.Presenter mPresenter;
    private View rl_top_tab_un_dispose;// 未处理
    private View rl_top_tab_disposed;// 已处理
    private TextView tab_notDone;
    private TextView tab_done;
    private View tab_notDoneLine;
    private View tab_doneLine;
    private String communityId;
    private String communityName;
    private String communityFeedId;
    /**
     * Not read here; it is passed on unchanged to the detail screen as the
     * "administrator_is_attendance" extra.
     */
    private String attendance;//发卡权限

    private PullToRefreshListView pullToRefreshListView;
    private DoorGuardApplyDisposeListAdapter adapter;
    private CustomEmptyViewHolder customEmptyViewHolder;//空数据页面

    /**
     * This instance is shared with the adapter by reference, so loadData clears and refills it in
     * place rather than replacing it.
     */
    private List<TNPBeaconAdminApplicationSearchItemResult> list = null;

    private boolean is_done_to_top = true;// 是否能够再上拉，防止加载太多
    private boolean not_done_to_top = true;// 是否能够再上拉，防止加载太多
    private boolean isPullDown = false;// 是否是下拉刷新
    private boolean isPullUp = false;// 是否是上拉加载

    /**
     * Saved first-visible row for each tab, restored by loadData through setSelection and reset to
     * 0 by a pull-down on that tab.
     */
    private int is_done_position = 0;
    private int no_done_position = 0;

    //状态 "0":未处理 "1,2,3,4":已处理
    private String currentType = DoorGuardCardApplyListActivityPresenter.NOT_DONE;
    /**
     * Page size the presenter can read through getLimit.
     */
    private int limit = 20;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(getApplicationContext(), headerLayout);
        // Left blank here; onCreateContentView later sets the title field, which initDataFromFront
        // fills from the Intent's "title" extra.
        builder.setTitle("");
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
        View contentView = getLayoutInflater().inflate(R.layout.activity_door_guard_apply_dispose_list, null);
        initView(contentView);
        getHeader().setTitle(title);
        return contentView;
    }

    private void initView(View contentView) {
        rl_top_tab_un_dispose = contentView.findViewById(R.id.rl_top_tab_un_dispose);
        rl_top_tab_disposed = contentView.findViewById(R.id.rl_top_tab_disposed);
        tab_notDone = (TextView) contentView.findViewById(R.id.tv_not_done);
        tab_done = (TextView) contentView.findViewById(R.id.tv_done);
        tab_notDoneLine = contentView.findViewById(R.id.view_line_not_done);
        tab_doneLine = contentView.findViewById(R.id.view_line_done);
        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.plv_card_apply_list);
        //初始化空数据页面
        customEmptyViewHolder = new CustomEmptyViewHolder(contentView);
        customEmptyViewHolder.setEmptyIcon(R.drawable.dg_card_apply_list_empty_data);
        customEmptyViewHolder.setEmptyInfo(R.string.dg_card_apply_list_empty_data);
        // The ListView shows this empty page by itself whenever the adapter has no rows.
        pullToRefreshListView.getRefreshableView().setEmptyView(customEmptyViewHolder.getEmptyView());

        // The unprocessed tab is the starting tab, so only its underline is visible at first.
        tab_doneLine.setVisibility(View.GONE);//tab_doneLine默认不显示

        //初始化适配器
        list = new ArrayList<TNPBeaconAdminApplicationSearchItemResult>();
        adapter = new DoorGuardApplyDisposeListAdapter(getApplicationContext(), list);

        //set是否是已处理状态
        adapter.setDone(currentType.equals(DoorGuardCardApplyListActivityPresenter.IS_DONE) ? true : false);
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public void setViewListener() {
        rl_top_tab_un_dispose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //状态 "0":未处理 "1,2,3,4":已处理
                currentType = DoorGuardCardApplyListActivityPresenter.NOT_DONE;
                tab_doneLine.setVisibility(View.GONE);
                tab_done.setTextColor(getResources().getColor(R.color.c9));
                tab_notDoneLine.setVisibility(View.VISIBLE);
                tab_notDone.setTextColor(getResources().getColor(R.color.c12));
                // The position is only saved when rows are shown, which keeps an empty list from
                // overwriting a saved position.
                if (list.size() > 0) {
                    no_done_position = pullToRefreshListView.getFirstVisiblePosition();
                }
                mPresenter.changeTab();
            }
        });
        rl_top_tab_disposed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //状态 "0":未处理 "1,2,3,4":已处理
                currentType = DoorGuardCardApplyListActivityPresenter.IS_DONE;
                tab_notDoneLine.setVisibility(View.GONE);
                tab_notDone.setTextColor(getResources().getColor(R.color.c9));
                tab_doneLine.setVisibility(View.VISIBLE);
                tab_done.setTextColor(getResources().getColor(R.color.c12));
                if (list.size() > 0) {
                    is_done_position = pullToRefreshListView.getFirstVisiblePosition();
                }
                mPresenter.changeTab();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows on the processed tab ignore clicks; only unprocessed rows open the detail
                // screen.
                if (currentType.equals(DoorGuardCardApplyListActivityPresenter.NOT_DONE)) {
                    //未处理可进入详情
                    TNPBeaconAdminApplicationSearchItemResult bean = list.get(position);
                    Intent intent = new Intent(getApplicationContext(), DoorGuardCardApplyDetailActivity.class);
                    intent.putExtra("entrance_type", 4);
                    intent.putExtra("customer_id", bean.getCustomerId());
                    intent.putExtra("community_id", communityId);
                    intent.putExtra("community_name", communityName);
                    intent.putExtra("community_feed_id", communityFeedId);
                    // The whole row is sent as JSON so the detail screen has it without fetching
                    // it again.
                    intent.putExtra("bean", JsonConversionUtil.toJson(bean));
                    intent.putExtra("administrator_is_attendance", attendance);
                    // onActivityResult does not check this request code, so any RESULT_OK return
                    // triggers a refresh.
                    startActivityForResult(intent, 1);
                }
            }
        });
        // BOTH enables pull-down, which refreshes, and pull-up, which loads more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag tells loadData to end the pull-down spinner once rows arrive.
                isPullDown = true;
                if (currentType.equals(DoorGuardCardApplyListActivityPresenter.NOT_DONE))
                    no_done_position = 0;
                else
                    is_done_position = 0;
                mPresenter.refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up calls getNetData rather than refreshList and leaves the saved positions
                // as they are.
                isPullUp = true;
                mPresenter.getNetData();
            }
        });
    }

    //解析数据
    @Override
    public void initDataFromFront() {
        // The presenter is created here rather than through setPresenter, which is empty, and it
        // must exist before any listener or getNetData call uses mPresenter.
        mPresenter = new DoorGuardCardApplyListActivityPresenter(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        communityId = intent.getStringExtra("community_id");
        communityName = intent.getStringExtra("community_name");
        communityFeedId = intent.getStringExtra("community_feed_id");
        attendance = intent.getStringExtra("administrator_is_attendance");//发卡权限
        mPresenter.getNetData();
    }

    /**
     * activity返回数据（申请提交成功后，此时刷新列表数据）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes, so backing out of the detail screen leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            showLoadingDialog(true);
            mPresenter.refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the screen goes away.
        mPresenter.onDestroyPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getCommunityId() {
        return communityId;
    }

    @Override
    public String getCurrentType() {
        return currentType;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void loadData(List<TNPBeaconAdminApplicationSearchItemResult> retItems, boolean isDone) {
        adapter.setDone(isDone);
        // The content is replaced rather than appended, so each delivery must carry every row to
        // be shown. A null retItems leaves the list empty and brings up the empty page.
        list.clear();
        if (retItems != null) list.addAll(retItems);
        adapter.notifyDataSetChanged();
        // Each flag is cleared after onRefreshComplete, so a later delivery that no gesture
        // started does not touch the spinner.
        if (isPullDown) {
            pullToRefreshListView.onRefreshComplete();
            isPullDown = false;
        }
        if (isPullUp) {
            pullToRefreshListView.onRefreshComplete();
            isPullUp = false;
        }
        if (retItems != null && retItems.size() > 0) {
            // Scrolls back to the saved row for the tab the data belongs to. For example, after
            // scrolling the processed tab to row 12 and switching away, is_done_position is 12 and
            // the next processed load selects row 12. An empty result skips this step.
            pullToRefreshListView.getRefreshableView().setSelection(isDone ? is_done_position : no_done_position);
        }
    }

    @Override
    public void onLoadMoreEnd() {

    }


    @Override
    public void onFeedUpdate() {
        // Redraws the existing rows only when there are some; an empty list is left alone.
        if (list != null && list.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

}
