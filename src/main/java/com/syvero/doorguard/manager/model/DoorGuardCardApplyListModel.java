/*
 * Builds an application search request from the community id, state list, offset and limit, and
 * returns the shared DoorGuardModel search as an Observable that works on the IO scheduler and
 * delivers results on the Android main thread, so subscribers may touch views directly.
 */
package com.syvero.doorguard.manager.model;

import com.syvero.doorguard.common.MyLog;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchInput;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;
import com.syvero.doorguard.manager.contract.DoorGuardCardApplyListActivityContract;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoorGuardCardApplyListModel implements DoorGuardCardApplyListActivityContract.Model{

    @Override
    public Observable<List<TNPBeaconAdminApplicationSearchItemResult>> getCardApplyList(String communityId, String stateList, int offset, int limit) {
        MyLog.e("stateList="+stateList);
        TNPBeaconAdminApplicationSearchInput tnpBeaconAdminApplicationSearchInput = new TNPBeaconAdminApplicationSearchInput();
        tnpBeaconAdminApplicationSearchInput.setCommunityId(communityId);
        tnpBeaconAdminApplicationSearchInput.setLimit(limit);
        tnpBeaconAdminApplicationSearchInput.setOffset(offset);
        tnpBeaconAdminApplicationSearchInput.setStateList(stateList);
        // stateList is passed through unchanged, so the caller chooses which application states
        // come back, while offset and limit select the page.
        return DoorGuardModel.getInstance().getAdminApplicationySearch(tnpBeaconAdminApplicationSearchInput)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
