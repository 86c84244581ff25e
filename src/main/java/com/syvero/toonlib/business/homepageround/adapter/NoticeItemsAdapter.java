/*
 * Feeds a RecyclerView with one header row followed by one row per NoticeItem, so adapter
 * positions are shifted by one against the list: adapter position 0 is the header and adapter
 * position 3 binds items.get(2). Each item row shows date fields, a title and an optional
 * subtitle. The row whose list index equals activeIndex gets a red point and the rest get a yellow
 * one. The divider is hidden where the next notice opens a new year. Clicking a row opens the
 * notice through VersionTransitionUtils and, if it was the active row, clears the highlight one
 * second later.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Func: 公告界面列表适配器
 */
public class NoticeItemsAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Notice list kept by reference; it can be null, which getItemCount treats as empty while the
     * header still shows.
     */
    private List<NoticeItem> items;
    /**
     * List index (not adapter position) of the red-point row; as an int field it starts at 0, so
     * the first notice is red until setActiveIndex is called, and -1 matches no row.
     */
    private int activeIndex;
    private Calendar calendar;
    private Context mContext;

    public NoticeItemsAdapter(Context mContext,List<NoticeItem> items) {
        this.items = items;
        this.mContext=mContext;
        this.calendar = Calendar.getInstance();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if(viewType==TYPE_HEADER){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_notice_list, parent, false);
            holder = new HeaderHolder(view);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notice_list, parent, false);
            holder = new ItemHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an item row.
        return position==0?TYPE_HEADER:TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // Header holders need no binding; item rows subtract one from the adapter position to
            // skip the header. Any exception while binding is printed and the row keeps whatever
            // it showed before.
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bind(items.get(position - 1), position - 1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty or null list still yields a count of 1.
        return (items == null ? 0 : items.size())+1;
    }


    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their point colour until
     * they are rebound.
     */
    public void setActiveIndex(int index) {
        activeIndex = index;
    }

    class HeaderHolder extends RecyclerView.ViewHolder{

        public HeaderHolder(View itemView) {
            super(itemView);

        }
    }


    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * List index of the bound notice, saved in bind for the click handler.
         */
        int position;
        NoticeItem item;
        TextView tvYear, tvMonth, tvDay, tvTitle, tvSummary, tvTime;
        View layoutTitle, divider;
        ImageView imgPoint;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvYear = itemView.findViewById(R.id.tv_notice_item_year);
            tvDay = itemView.findViewById(R.id.tv_notice_item_day);
            tvMonth = itemView.findViewById(R.id.tv_notice_item_month);
            imgPoint = itemView.findViewById(R.id.image_notice_point);
            tvTitle = itemView.findViewById(R.id.tv_notice_item_title);
            tvSummary = itemView.findViewById(R.id.tv_notice_item_summary);
            tvTime = itemView.findViewById(R.id.tv_notice_item_time);
            layoutTitle = itemView.findViewById(R.id.layout_notice_item_title);
            divider = itemView.findViewById(R.id.divider_notice_item);
        }

        public void bind(NoticeItem item, int position) {
            this.position = position;
            this.item = item;
            // The colour is set in both branches because a recycled holder may still show the
            // previous row's colour.
            if (position == activeIndex) {
                imgPoint.setImageResource(R.drawable.ic_notice_point_red);
            } else {
                imgPoint.setImageResource(R.drawable.ic_notice_point_yellow);
            }

            // The last notice has no divider; for any other, the divider is hidden when the next
            // notice shows a year heading, e.g. if items 4 and 5 fall in different years, row 4's
            // divider is hidden.
            if(position==items.size()-1){
                divider.setVisibility(View.INVISIBLE);
            }else {
                divider.setVisibility(View.VISIBLE);
                if (position + 1 <= items.size() - 1) {
                    NoticeItem nextItem = items.get(position + 1);
                    if (nextItem.isShowYear()) {
                        divider.setVisibility(View.INVISIBLE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The year label appears only on notices flagged isShowYear, formatted with the
            // fmt_year string resource.
            if (item.isShowYear()) {
                tvYear.setVisibility(View.VISIBLE);
                tvYear.setText(String.format(tvYear.getContext().getString(R.string.fmt_year), item.getYear()));
            } else {
                tvYear.setVisibility(View.GONE);
            }

            tvDay.setText(item.getDay());
            tvMonth.setText(item.getMonth());
            tvTime.setText(item.getTime());
            tvTitle.setText(item.getTitle());

            // The subtitle comes from the linked app and is shown only when that app exists and
            // its subtitle is non-empty; otherwise the view is collapsed with GONE.
            if(item.getLinkApp()!=null && !TextUtils.isEmpty(item.getLinkApp().getAppSubTitle())){
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(item.getLinkApp().getAppSubTitle());
            }else{
                tvSummary.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if(items!=null && mContext!=null){
                // position here is the list index saved in bind, so no header offset is
                // subtracted.
                final NoticeItem notice=items.get(position);
                VersionTransitionUtils.noticeDetailClick(mContext, notice);

                // Clicking the active notice resets activeIndex to -1 after 1000 ms and refreshes
                // all rows, turning its point yellow; clicks on other rows leave the highlight
                // alone.
                if(position==activeIndex) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activeIndex = -1;
                                notifyDataSetChanged();
                            }
                        }, 1000);
                }

            }
        }
    }


}
