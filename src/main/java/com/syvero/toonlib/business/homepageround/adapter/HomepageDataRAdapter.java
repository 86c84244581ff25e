/*
 * Feeds the home page RecyclerView from a flat list of groups built in setList, with app groups
 * first and special groups after. Null lists and null groups are dropped. getItemViewType maps
 * each group's style string to one of four view types. K and I_DW rows use their own holders,
 * while app-grid rows and list rows share one layout through BoxHolder, which draws the group
 * header. The marquee list from setList goes only to I_DW rows, on every bind. setMyCustomApps
 * stores apps through HomePreferencesUtil and rebinds each custom-style row in place.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.common.utils.ViewHolder;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomepageRollBean;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.ScrollContentBean;
import com.syvero.toonlib.business.homepageround.holder.HomeTypeI_DWHolder;
import com.syvero.toonlib.business.homepageround.holder.HomeTypeKHolder;
import com.syvero.toonlib.business.homepageround.holder.HomepageBaseHolder;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page list: one row per app group, then one per special group; the group's style picks
 * the row. Unknown styles show as an app grid.
 */
public class HomepageDataRAdapter extends RecyclerView.Adapter<HomepageBaseHolder> {
    public static final String STYLE_CUSTOM = "1001";
    public static final String STYLE_K = "1002";
    public static final String STYLE_I_DW = "1003";
    public static final String STYLE_NOTICE = "1004";
    public static final String STYLE_CONTENT = "1005";
    public static final String STYLE_MY_CARD = "1006";
    /**
     * These are the view types returned by getItemViewType, and onCreateViewHolder picks the
     * holder class from them.
     */
    private static final int TYPE_A = 0, TYPE_K = 1, TYPE_I_DW = 2, TYPE_LIST = 3;

    private final Context mContext;
    private final OnItemClickAPP mApponclick;
    private final HomepageCusPtrClassicFrameLayout mPtrFrame;
    /**
     * The adapter's own list, cleared and refilled by setList. Only the group objects are taken;
     * the caller's lists themselves are not kept.
     */
    private final List<AppGroupsBean> groups = new ArrayList<>();
    private List<HomepageRollBean> rollDatas;

    public HomepageDataRAdapter(Context context, OnItemClickAPP apponclick, HomepageCusPtrClassicFrameLayout ptrFrame) {
        mContext = context;
        mApponclick = apponclick;
        mPtrFrame = ptrFrame;
    }

    public void setList(List<AppGroupsBean> appGroups, List<AppGroupsBean> specialGroups, List<HomepageRollBean> rollDatas) {
        groups.clear();
        // For example, app groups [a, null] with special groups null give groups [a].
        for (List<AppGroupsBean> list : new List[]{appGroups, specialGroups}) {
            if (list != null) {
                for (AppGroupsBean group : list) {
                    if (group != null) {
                        groups.add(group);
                    }
                }
            }
        }
        this.rollDatas = rollDatas;
        // A full refresh, since the number and order of rows may change.
        notifyDataSetChanged();
    }

    /** Puts these apps into the custom services row and keeps them as the user's custom services. */
    public void setMyCustomApps(List<FirstPageInfo> apps) {
        // Null apps leave both the stored services and the rows untouched. An empty list still
        // clears every custom row.
        if (apps == null) {
            return;
        }
        HomePreferencesUtil.getInstance().setMyCustomServices(apps);
        // Every group with style 1001 gets the same list object, and only those positions are
        // rebound.
        for (int i = 0; i < groups.size(); i++) {
            if (STYLE_CUSTOM.equals(groups.get(i).getStyle())) {
                groups.get(i).setAppInfoList(apps);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, style 1004 gives TYPE_LIST. Style 1001, any unknown style or a null style
        // gives TYPE_A, since each comparison is made on the constant.
        String style = groups.get(position).getStyle();
        if (STYLE_K.equals(style)) {
            return TYPE_K;
        } else if (STYLE_I_DW.equals(style)) {
            return TYPE_I_DW;
        } else if (STYLE_NOTICE.equals(style) || STYLE_CONTENT.equals(style) || STYLE_MY_CARD.equals(style)) {
            return TYPE_LIST;
        }
        return TYPE_A;
    }

    @Override
    public HomepageBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only the K holder gets the pull-to-refresh frame.
        if (viewType == TYPE_K) {
            return new HomeTypeKHolder(inflater.inflate(R.layout.item_home_type_k, parent, false), mContext, mApponclick, mPtrFrame);
        } else if (viewType == TYPE_I_DW) {
            return new HomeTypeI_DWHolder(inflater.inflate(R.layout.item_home_type_i_dw, parent, false), mContext, mApponclick);
        }
        View view = inflater.inflate(R.layout.item_home_type_list, parent, false);
        // TYPE_A and TYPE_LIST inflate the same layout; the holder class decides how its box is
        // filled.
        return viewType == TYPE_A ? new AHolder(view) : new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(HomepageBaseHolder holder, int position) {
        // Only I_DW rows receive the marquee list, and they receive it before the group on every
        // bind.
        if (holder instanceof HomeTypeI_DWHolder) {
            ((HomeTypeI_DWHolder) holder).setToplineList(rollDatas);
        }
        holder.bindHolder(groups.get(position), position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /** A group with its header over a box of items. */
    private class BoxHolder extends HomepageBaseHolder {
        /**
         * The container that subclasses fill: AHolder adds its grid once, while ListHolder
         * rebuilds text lines on every bind.
         */
        final LinearLayout box;

        BoxHolder(View itemView) {
            super(itemView, HomepageDataRAdapter.this.mContext, HomepageDataRAdapter.this.mApponclick);
            box = ViewHolder.get(itemView, R.id.home_group_box);
        }

        @Override
        public void bindHolder(AppGroupsBean appBean, int position) {
            // The divider above a row is hidden only for the first row.
            ViewHolder.get(itemView, R.id.lineview).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            setHeaderView(appBean, (LinearLayout) ViewHolder.get(itemView, R.id.tab_title), (TextView) ViewHolder.get(itemView, R.id.serviceType),
                    (TextView) ViewHolder.get(itemView, R.id.more), (ImageView) ViewHolder.get(itemView, R.id.item_head_bg),
                    ViewHolder.get(itemView, R.id.tv_select));
        }
    }

    /** The group's apps as a grid of at most seven and 全部. */
    private class AHolder extends BoxHolder {
        /**
         * Every cell view returned by the base adapter gets a long-click listener. The listener
         * calls onitemLongClick and consumes the event.
         */
        final TypeAAdapter adapter = new TypeAAdapter(mContext) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mApponclick.onitemLongClick();
                        return true;
                    }
                });
                return view;
            }
        };

        final GridView grid;

        AHolder(View itemView) {
            super(itemView);
            grid = new GridView(mContext) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    // Measuring height as AT_MOST with a very large size lets the grid take the
                    // full height of all its rows instead of scrolling inside the list.
                    // Integer.MAX_VALUE >> 2 fits within the 30 bits MeasureSpec keeps for size.
                    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };
            grid.setNumColumns(4);
            adapter.setOnItemClickApp(mApponclick);
            grid.setAdapter(adapter);
            // The grid is added once, when the holder is created, so every later bind reuses it.
            box.addView(grid);
        }

        @Override
        public void bindHolder(AppGroupsBean appBean, int position) {
            super.bindHolder(appBean, position);
            // The group's app list replaces the grid adapter's list on each bind.
            adapter.setList(appBean.getAppInfoList());
            // A grid bound while off the window misses the change; it must measure again.
            grid.requestLayout();
        }
    }

    /** Notices, content cards or the my-card entry. */
    private class ListHolder extends BoxHolder {
        ListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindHolder(AppGroupsBean appBean, int position) {
            super.bindHolder(appBean, position);
            // A recycled holder still has its old lines and click listener, so both are cleared
            // before the new group is drawn.
            box.removeAllViews();
            itemView.setOnClickListener(null);
            // A my-card row takes taps on the whole row and adds no lines. A notice row whose
            // notice list is null falls through to the content branch below.
            if (STYLE_MY_CARD.equals(appBean.getStyle())) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mApponclick.OnClickMyCard();
                    }
                });
            } else if (STYLE_NOTICE.equals(appBean.getStyle()) && appBean.getNotices() != null) {
                for (NoticeItem notice : appBean.getNotices()) {
                    addLine(notice.getTitle()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // notice and content are captured per loop pass, so each line reports
                            // its own item.
                            mApponclick.onNoticeClick(notice);
                        }
                    });
                }
            } else if (appBean.getContents() != null) {
                for (ScrollContentBean content : appBean.getContents()) {
                    addLine(content.getTitle()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mApponclick.scrollContentClick(content);
                        }
                    });
                }
            }
        }

        private TextView addLine(String text) {
            // Inflated with box as parent but not attached, so the line gets box's layout params
            // before addView.
            TextView line = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_home_line, box, false);
            line.setText(text);
            box.addView(line);
            return line;
        }
    }
}
