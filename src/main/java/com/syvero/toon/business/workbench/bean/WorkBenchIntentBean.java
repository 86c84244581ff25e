package com.syvero.toon.business.workbench.bean;

import com.syvero.toon.router.provider.feed.TNPFeed;

/** What the 我的 tab knows about the user's cards: the first of the user's own cards. */
public class WorkBenchIntentBean {
    private TNPFeed firstFeed;

    public TNPFeed getFirstFeed() {
        return firstFeed;
    }

    public void setFirstFeed(TNPFeed firstFeed) {
        this.firstFeed = firstFeed;
    }
}
