/*
 * Base holder for the home page list's rows, holding the context and the listener that rows report
 * taps to. bindHolder does nothing here, so a row that shows data overrides it, and setHeaderView
 * is the shared helper that fills a group's header from an AppGroupsBean.
 */
package com.syvero.toonlib.business.homepageround.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;

/** A row of the home page list, showing one group. */
public class HomepageBaseHolder extends RecyclerView.ViewHolder {
    protected Context mContext;
    /**
     * May be null; the more button's click checks for that before reporting.
     */
    protected OnItemClickAPP mApponclick;

    public HomepageBaseHolder(View itemView, Context context, OnItemClickAPP apponclick) {
        super(itemView);
        mContext = context;
        mApponclick = apponclick;
    }

    /**
     * Empty by default, so a row that does not override it stays as inflated.
     */
    public void bindHolder(AppGroupsBean appBean, int position) {
    }

    /**
     * The group's header: its title (no title, no header), a more button that opens the group's
     * apps, and its image as background, or else the plain title mark.
     */
    protected void setHeaderView(final AppGroupsBean appBean, LinearLayout tabTitle, TextView serviceType,
                                 TextView serviceMore, ImageView ivBg, View selectTv) {
        tabTitle.setVisibility(TextUtils.isEmpty(appBean.getTitle()) ? View.GONE : View.VISIBLE);
        serviceType.setText(appBean.getTitle());
        // A group id of 0 hides the more button, since onItemMore reports the group only by its
        // id.
        serviceMore.setVisibility(appBean.getId() != 0 ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled row's button reports the group it was
        // bound to last.
        serviceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApponclick != null) {
                    mApponclick.onItemMore(appBean.getId());
                }
            }
        });
        // The image and the plain title mark take turns: exactly one of ivBg and selectTv is
        // visible after this.
        boolean hasImg = !TextUtils.isEmpty(appBean.getImg());
        ivBg.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        selectTv.setVisibility(hasImg ? View.GONE : View.VISIBLE);
        if (hasImg) {
            ToonImageLoader.getInstance().displayImage(appBean.getImg(), ivBg, new ToonDisplayImageConfig.Builder().build());
        }
    }
}
