package com.syvero.doorguard.common;

import android.widget.ImageView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.manager.model.DoorGuardModel;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Feeds (name and avatar of a card) by id, kept once looked up so lists can draw their avatars. */
public class DGCommonProvider {
    private static final Map<String, TNPFeed> FEEDS = new HashMap<>();
    private static ToonDisplayImageConfig AVATAR;

    /** Answers on the main thread; an empty id list answers at once with no feeds. */
    public static void obtainFeedList(List<String> feedIds, final ModelListener<List<TNPFeed>> listener) {
        if (feedIds == null || feedIds.isEmpty()) {
            listener.onSuccess(new ArrayList<TNPFeed>());
            return;
        }
        DoorGuardModel.getInstance().getFeedList(feedIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<TNPFeed>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxError error = (RxError) e;
                        listener.onFail(error.errorCode, error.errorMessage);
                    }

                    @Override
                    public void onNext(List<TNPFeed> feeds) {
                        for (TNPFeed feed : feeds) {
                            FEEDS.put(feed.getFeedId(), feed);
                        }
                        listener.onSuccess(feeds);
                    }
                });
    }

    /** The avatar of a feed looked up earlier, or null. */
    public static String getAvatarId(String feedId) {
        TNPFeed feed = FEEDS.get(feedId);
        return feed == null ? null : feed.getAvatarId();
    }

    /** Shows an avatar (the default one when url is empty); the url stays as the view's tag. */
    public static void showAvatar(ImageView view, String url) {
        if (AVATAR == null) {
            AVATAR = new ToonDisplayImageConfig.Builder().showImageOnLoading(R.drawable.dg_default_avatar)
                    .showImageForEmptyUri(R.drawable.dg_default_avatar).showImageOnFail(R.drawable.dg_default_avatar)
                    .cacheInMemory(true).build();
        }
        view.setTag(url);
        ToonImageLoader.getInstance().displayImage(url, view, AVATAR);
    }
}
