/*
 * Binds one homepage row that shows an icon beside a scrolling headline marquee. The headline list
 * is passed in through setToplineList and kept in a field. bindHolder then sets the divider, loads
 * the icon and wires the icon click to a router call. It finishes by giving the marquee a new
 * factory over that list and starting it. Clicks on headline items go to the OnItemClickAPP
 * listener passed to the factory.
 */
package com.syvero.toonlib.business.homepageround.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.syvero.toon.common.utils.ViewHolder;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.HomepageRollBean;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;
import com.syvero.toonlib.business.homepageround.widget.ComplexViewMFHeadlineSingleLine;
import com.tangxiaolv.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTypeI_DWHolder extends HomepageBaseHolder {

    private MarqueeView mSwitcher;
    private ImageView imageView;
    private ToonDisplayImageConfig avatarOption;
    private View lineview;
    private LayoutInflater inflater;
    /**
     * Headlines for the marquee. Stays null until setToplineList is first called, and is read on
     * every bind.
     */
    private List<HomepageRollBean> toplineList;

    public HomeTypeI_DWHolder(View itemView, Context context,
                              OnItemClickAPP apponclick) {
        super(itemView, context, apponclick);
        mSwitcher = ViewHolder.get(itemView, R.id.switcher);
        imageView = ViewHolder.get(itemView, R.id.iv_icon);
        lineview = ViewHolder.get(itemView, R.id.lineview);

        // One image config for this row. The same gray placeholder shows while loading, for an
        // empty address and on failure, and images are cached in memory and on disk.
        avatarOption = new ToonDisplayImageConfig.Builder()
                .showImageOnLoading(R.drawable.default_gray).showImageForEmptyUri(R.drawable.default_gray).showImageOnFail(R.drawable.default_gray)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void bindHolder(final AppGroupsBean appBean, final int position) {
        super.bindHolder(appBean, position);
        // Only position 0 hides the divider; every later row shows it.
        if (position == 0) {
            lineview.setVisibility(View.GONE);
        } else {
            lineview.setVisibility(View.VISIBLE);
        }
        // A null or empty image address uses the bundled topline icon directly and skips the image
        // loader.
        if (!TextUtils.isEmpty(appBean.getImg())) {
            ToonImageLoader.getInstance().displayImage(appBean.getImg(), imageView, avatarOption);
        } else {
            imageView.setImageResource(R.drawable.icon_bj_topline_h);
        }
        // Each bind sets a new listener that replaces the previous one, so a click makes one
        // router call. That call passes the context and tab index 2 in a map.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到主界面的第3个tab
                HashMap<String, Object> params = new HashMap<>();
                params.put("context", mContext);
                params.put("index", 2);
                AndroidRouter.open("toon", "mainProvider", "/switchMainActivityForTab", params).call();
            }
        });
        // A new factory is built on every bind over the current toplineList. A list set after this
        // bind shows only on the next bind. If setToplineList was never called, setData receives
        // null.
        MarqueeFactory<RelativeLayout, HomepageRollBean> marqueeFactory = new ComplexViewMFHeadlineSingleLine(mContext, inflater, 0, mApponclick);
        marqueeFactory.setData(this.toplineList);
        mSwitcher.setMarqueeFactory(marqueeFactory);
        mSwitcher.startFlipping();
    }


    public void setToplineList(List<HomepageRollBean> data) {
        // A null list is stored as an empty list, so later binds never pass null once this has
        // run.
        this.toplineList = data == null ? new ArrayList<HomepageRollBean>() : data;
    }
}
