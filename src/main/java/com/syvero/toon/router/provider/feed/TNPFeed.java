package com.syvero.toon.router.provider.feed;

/** One of the user's cards (feeds) as the card module hands it out. */
public class TNPFeed {
    private String feedId;
    private String avatarId;
    private String title;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getTitle() {
        return title;
    }
}
