/*
 * Pager adapter that creates two kinds of card pages itself and passes every other page to the
 * parent adapter. Views are cached in localMap by feed id, so each card view is built only once
 * and the same instance is re-added to the container whenever its position is instantiated again.
 */
package com.syvero.toon.business.workbench.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.syvero.toon.business.basicmodule.feed.BJFeedUtils;
import com.syvero.toon.business.workbench.view.MyWorkBenchAuthCardView;
import com.syvero.toon.business.workbench.view.NoAuthCardView;
import com.syvero.toon.router.provider.feed.TNPFeed;

public class BJWorkBenchViewPageAdapter extends WorkBenchViewPageAdapter {
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mViewList.get(position) instanceof TNPFeed) {
            TNPFeed card = mViewList.get(position);
            String cardId = card.getFeedId();
            // The NoAuthCard id is checked before the card-type lookup, so it never reaches
            // BJFeedUtils, and its view gets no loadData call.
            if(cardId.equals("NoAuthCard")){
                if (!localMap.containsKey(cardId)) {
                    NoAuthCardView noAuthCardView = new NoAuthCardView(mContext,mHeadLeftTv,mHeadView,mSmallImage,null);
                    noAuthCardView.setWorkBenchHomeView(workBenchView);
                    localMap.put(cardId, noAuthCardView);
                }
                container.addView(localMap.get(cardId).getView());
                return localMap.get(cardId);
            }
            String localCardType = BJFeedUtils.getCardType(card.getFeedId());
            // Only auth-type cards are built here; their data is loaded once, when the view is
            // first created and cached, using the feed id, a null argument and false.
            if (TextUtils.equals(BJFeedUtils.AUTH_CARD_TYPE, localCardType)) {
                if (!localMap.containsKey(cardId)) {
                    MyWorkBenchAuthCardView myWorkBenchAuthCardView = new MyWorkBenchAuthCardView(mContext,mHeadLeftTv, mHeadView, mSmallImage, null);
                    myWorkBenchAuthCardView.loadData(card.getFeedId(),null,false);
                    myWorkBenchAuthCardView.setWorkBenchHomeView(workBenchView);
                    localMap.put(cardId, myWorkBenchAuthCardView);
                }
                container.addView(localMap.get(cardId).getView());
                return localMap.get(cardId);
            }
        }
        return super.instantiateItem(container, position);
    }
}
