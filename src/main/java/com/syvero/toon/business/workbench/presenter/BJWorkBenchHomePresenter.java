/*
 * Builds the workbench page list in a fixed order: an auth entry first, then every card from the
 * card router, then a "create" entry. The auth entry takes the feed id and avatar of the first
 * stored auth card, or the feed id "NoAuthCard" when none is stored.
 */
package com.syvero.toon.business.workbench.presenter;

import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.router.CardModuleRouterFrame;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toonauth.authentication.db.AuthCardInfo;
import com.syvero.toonauth.authentication.db.AuthCardInfoDBMgr;

import java.util.ArrayList;
import java.util.List;

public class BJWorkBenchHomePresenter extends WorkBenchHomePresenter {

    public BJWorkBenchHomePresenter(IBaseView v) {
        super(v);
    }

    @Override
    protected ArrayList<TNPFeed> getAllCardsData() {
        ArrayList<TNPFeed> cards = new ArrayList<>();
        CardModuleRouterFrame cardRouter = new CardModuleRouterFrame();
        //获取列表里列的卡片
        List<TNPFeed> allMyCards = cardRouter.getAllMyCards(true);
        // The first feed is set only from a non-empty list, so with no cards this method leaves it
        // unset.
        if(allMyCards.size()>0){
            mWorkBenchBean.setFirstFeed(allMyCards.get(0));
            cards.addAll(allMyCards);
        }
        //获取认证卡的卡片信息
        List<AuthCardInfo> myAllAuthCardInfos = AuthCardInfoDBMgr.getInstance().getMyAllAuthCardInfos();
        TNPFeed authCard = new TNPFeed();
        if(myAllAuthCardInfos != null && myAllAuthCardInfos.size() > 0){
            AuthCardInfo authCardInfo = myAllAuthCardInfos.get(0);
            authCard.setFeedId(authCardInfo.getFeedId());
            authCard.setAvatarId(authCardInfo.getAvatar());
        }else {
            authCard.setFeedId("NoAuthCard");
        }
        // Index 0 goes ahead of the router cards. For example, cards A and B give [auth, A, B,
        // create].
        cards.add(0,authCard);
        //添加创建卡控件
        TNPFeed feed = new TNPFeed();
        feed.setFeedId("create");
        cards.add(feed);
        return cards;
    }
}
