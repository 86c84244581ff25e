package com.syvero.toon.business.workbench.presenter;

import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/** Holds the list of cards that the 我的 tab shows as pages. */
public abstract class WorkBenchHomePresenter {
    protected WorkBenchIntentBean mWorkBenchBean = new WorkBenchIntentBean();
    private List<TNPFeed> mCards = new ArrayList<>();

    public WorkBenchHomePresenter(IBaseView view) {
    }

    /** The cards to show, in page order. */
    protected abstract ArrayList<TNPFeed> getAllCardsData();

    /** Reads the cards again. */
    public void refreshChoiceData() {
        mWorkBenchBean.setFirstFeed(null);
        mCards = getAllCardsData();
    }

    /** The cards read by the last refreshChoiceData, one per page. */
    public List<TNPFeed> getAllCardsView() {
        return mCards;
    }

    public WorkBenchIntentBean getWorkBenchBean() {
        return mWorkBenchBean;
    }
}
