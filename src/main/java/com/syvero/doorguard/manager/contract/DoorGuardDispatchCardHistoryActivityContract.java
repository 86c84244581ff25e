/*
 * Declares the two halves of the dispatched-card history screen. The view reports which kind of
 * load is running and takes rows, search results and row removals. The presenter is given the
 * community and is asked to load, load more, retake a card and search.
 */
package com.syvero.doorguard.manager.contract;

import android.content.Context;

import com.syvero.doorguard.common.CustomSearchView;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryResult;

import java.util.List;

public interface DoorGuardDispatchCardHistoryActivityContract {
    /** getLoadState values: how showListData's rows join the shown list. */
    int LOAD_REFRESH = 0;
    int LOAD_MORE = 1;

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void showLoadingDialog(boolean cancelable);

        void dismissLoadingDialog();

        void onRefreshComplete();

        int getLoadState();

        void showListData(List<TNPBeaconDispatchCardHistoryResult> data, int loadState);

        CustomSearchView<TNPBeaconDispatchCardHistoryResult> getSearchView();

        void setSearchResult(List<TNPBeaconDispatchCardHistoryResult> result);

        /**
         * position indexes the rows shown after the search, not every loaded row.
         */
        void removeItem(int position);
    }

    interface Presenter {
        void setCommunityId(String communityId);

        void setDatum(Long datum);

        void obtainHistory();

        void obtainMoreHistory();

        void retakeCard(String customerId, String communityId, String feedId, int position);

        void onSearch(String key);

        void onDestroyPresenter();
    }
}
