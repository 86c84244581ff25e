/*
 * Declares the tactics screen's view and presenter: the presenter loads a community's tactics and
 * its lock list, and the view gets a success or failure callback for each, with a separate
 * callback when the tactics reply is empty.
 */
package com.syvero.doorguard.manager.contract;

import android.content.Context;

import com.syvero.doorguard.manager.bean.TNPBeaconAdminLockListResult;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminTacticsListItemResult;

import java.util.List;

public interface DoorGuardTactictListContract {

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void onGetNetDataSuccessWithData(List<TNPBeaconAdminTacticsListItemResult> result);

        void onGetNetDataSuccessWithoutData();

        void onGetNetDataFail(int errorCode);

        void ongetNetDataLockListSuccess(TNPBeaconAdminLockListResult result);

        void ongetNetDataLockListFail(int errorCode);
    }

    interface Presenter {
        void setView(View view);

        void getNetData(String communityId);

        void getNetDataLockList(String communityId);

        void onDestroyPresenter();
    }
}
