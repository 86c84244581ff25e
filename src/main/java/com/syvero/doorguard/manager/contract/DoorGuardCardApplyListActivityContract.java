/*
 * Declares the card application list screen's view, model and base presenter. For each page the
 * view supplies the community, the state list and the page size, and it receives the rows through
 * loadData. The model fetches one page as an Observable by offset and limit.
 */
package com.syvero.doorguard.manager.contract;

import android.content.Context;

import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public interface DoorGuardCardApplyListActivityContract {

    interface View {
        void setPresenter(Object presenter);

        Context getContext();

        void showLoadingDialog(boolean cancelable);

        void dismissLoadingDialog();

        String getCommunityId();

        /** "0" pending, "1,2,3,4" handled: also the state list asked for. */
        String getCurrentType();

        int getLimit();

        void loadData(List<TNPBeaconAdminApplicationSearchItemResult> retItems, boolean isDone);

        void onLoadMoreEnd();

        void onFeedUpdate();
    }

    interface Model {
        Observable<List<TNPBeaconAdminApplicationSearchItemResult>> getCardApplyList(String communityId, String stateList, int offset, int limit);
    }

    /** Holds the view and the requests in flight; onDestroyPresenter cancels them. */
    abstract class Presenter {
        private View view;
        private final CompositeSubscription queue = new CompositeSubscription();

        public void setView(View view) {
            this.view = view;
        }

        /**
         * Subscriptions added here are the ones onDestroyPresenter cancels.
         */
        public void addQueue(Subscription subscription) {
            queue.add(subscription);
        }

        public abstract void changeTab();

        public abstract void refreshList();

        public abstract void getNetData();

        public void onDestroyPresenter() {
            view = null;
            // clear, unlike unsubscribe, leaves the queue open, so requests can be added again
            // after this.
            queue.clear();
        }
    }
}
