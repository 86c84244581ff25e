/*
 * Shows headlines in a plain list under a titled header. onCreateContentView builds the
 * RecyclerView with an inline adapter over the items list. onShow refills that list from the
 * cached home-page response and redraws every row. onShow uses the list view, so the content view
 * has to be created before the fragment is first shown.
 */
package com.syvero.topline.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.HomepageRollBean;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/** The topics tab: the headlines of the cached home page data (rollDatas), read again each time the tab shows. */
public class ToplineFragment extends BaseFragment {
    /**
     * Owned by this fragment and read by the adapter. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the same list object.
     */
    private final List<HomepageRollBean> items = new ArrayList<>();
    private RecyclerView list;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(getContext(), container).setTitle(R.string.main_app_interact).build();
    }

    @Override
    public View onCreateContentView() {
        list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 16 dp of padding on every side, converted to pixels for the screen density.
                int pad = ScreenUtil.dp2px(16);
                row.setPadding(pad, pad, pad, pad);
                row.setTextSize(15);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A null tag shows only the title; any other tag goes in corner brackets before
                // the title, so tag A and title B show as 【A】B. An empty tag still gets empty
                // brackets.
                HomepageRollBean bean = items.get(position);
                ((TextView) holder.itemView).setText(bean.getTag() == null ? bean.getTitle() : "【" + bean.getTag() + "】" + bean.getTitle());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return list;
    }

    @Override
    protected void onShow() {
        super.onShow();
        HomePageResponse home = HomePreferencesUtil.getInstance().getHomeApps();
        // Cleared first, so a missing response or missing rollDatas leaves an empty list instead
        // of stale headlines.
        items.clear();
        if (home != null && home.getRollDatas() != null) {
            items.addAll(home.getRollDatas());
        }
        // Redraws every row, since the new headlines may differ at any position.
        list.getAdapter().notifyDataSetChanged();
    }

    public void scrollTop() {
        // Does nothing if the content view has not been created yet.
        if (list != null) {
            list.scrollToPosition(0);
        }
    }
}
