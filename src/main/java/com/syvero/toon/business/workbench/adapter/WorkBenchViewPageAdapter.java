/*
 * Feeds a ViewPager with one page per card in the list that setData supplies, keeping made pages
 * in a map keyed by feed id. instantiateItem reuses a cached page when there is one, destroyItem
 * only detaches its view, and onDestroy releases every cached page at the end. A card whose feed
 * id is CREATE becomes the entry that opens card creation.
 */
package com.syvero.toon.business.workbench.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.business.workbench.view.BasePageView;
import com.syvero.toon.business.workbench.view.WorkBenchHomeFragment;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The 我的 tab's card pages: one per card, made once per card id. */
public class WorkBenchViewPageAdapter extends PagerAdapter {
    /**
     * The feed id that marks the create-a-card entry rather than a real card.
     */
    public static final String CREATE = "create";
    protected List<TNPFeed> mViewList = new ArrayList<>();
    /**
     * Pages stay here even after the pager detaches them, so swiping back reuses the same page and
     * each card's page is built once.
     */
    protected Map<String, BasePageView> localMap = new HashMap<>();
    protected Context mContext;
    protected TextView mHeadLeftTv;
    protected View mHeadView;
    protected ImageView mSmallImage;
    protected WorkBenchHomeFragment workBenchView;

    /**
     * Must run before the pager asks for pages, because getCount and instantiateItem read the list
     * and the context set here. The list is kept as given, not copied.
     */
    public void setData(WorkBenchHomeFragment view, List<TNPFeed> cards, TextView headLeftTv, View headView, ImageView smallImage) {
        workBenchView = view;
        // The context comes from the header text view, so that view must not be null.
        mContext = headLeftTv.getContext();
        mViewList = cards;
        mHeadLeftTv = headLeftTv;
        mHeadView = headView;
        mSmallImage = smallImage;
    }

    /** A page for one of the user's own cards, or the entry that creates a card. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TNPFeed card = mViewList.get(position);
        BasePageView page = localMap.get(card.getFeedId());
        if (page == null) {
            // Only the first request for a feed id builds a page; later requests take it from
            // localMap.
            page = new FeedPageView(mContext, card);
            page.setWorkBenchHomeView(workBenchView);
            localMap.put(card.getFeedId(), page);
        }
        container.addView(page.getView());
        return page;
    }

    /** The pager drops this adapter: each page made releases what it holds. */
    public void onDestroy() {
        for (BasePageView page : localMap.values()) {
            page.onDestroy();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed. The page stays in localMap for reuse and is released in
        // onDestroy.
        container.removeView(((BasePageView) object).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches pages to views by identity against the page's own view.
        return ((BasePageView) object).getView() == view;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    static class FeedPageView extends BasePageView {
        private final View mView;

        FeedPageView(Context context, final TNPFeed card) {
            super(context, null, null, null, null);
            mView = LayoutInflater.from(context).inflate(R.layout.item_view_workbench_card, null);
            TextView title = (TextView) mView.findViewById(R.id.tv_workbench_card_title);
            ImageView avatar = (ImageView) mView.findViewById(R.id.iv_workbench_card_avatar);
            if (CREATE.equals(card.getFeedId())) {
                title.setText(R.string.workbench_create_card);
                avatar.setImageResource(R.drawable.ic_workbench_create_card);
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        // The activity is looked up at click time, not in the constructor, which
                        // runs before instantiateItem calls setWorkBenchHomeView.
                        params.put("activity", mWorkBenchHomeView.getActivity());
                        params.put("enterType", "0");
                        AndroidRouter.open("toon", "cardProvider", "/openCreateCard", params).call();
                    }
                });
            } else {
                title.setText(card.getTitle());
                // Real cards show their title, and their avatar is loaded by id through the image
                // loader.
                ToonImageLoader.getInstance().displayImage(card.getAvatarId(), avatar, null);
            }
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void setPresenter(Object presenter) {
        }

        @Override
        public Context getContext() {
            return mContext;
        }
    }
}
