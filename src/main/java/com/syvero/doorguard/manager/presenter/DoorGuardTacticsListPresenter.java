/*
 * Loads a community's tactics list and lock list through DoorGuardModel and forwards each outcome
 * to the attached view. Requests run on the io scheduler and results come back on the main thread.
 * Every subscription joins one CompositeSubscription, so onDestroyPresenter can cancel pending
 * requests before dropping the view. setView must be called before any load, since every callback
 * calls mView directly.
 */
package com.syvero.doorguard.manager.presenter;

import com.syvero.doorguard.manager.bean.TNPBeaconAdminLockListResult;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminTacticsListItemResult;
import com.syvero.doorguard.manager.contract.DoorGuardTactictListContract;
import com.syvero.doorguard.manager.model.DoorGuardModel;
import com.syvero.toon.common.exception.RxError;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Loads a community's tactics and its lock list for the multi-choose screen. */
public class DoorGuardTacticsListPresenter implements DoorGuardTactictListContract.Presenter {
    private DoorGuardTactictListContract.View mView;
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public void setView(DoorGuardTactictListContract.View view) {
        mView = view;
        // The presenter hands itself to the view, so the view can call back without building its
        // own presenter.
        view.setPresenter(this);
    }

    @Override
    public void getNetData(String communityId) {
        load(DoorGuardModel.getInstance().getTacticsList(communityId), new Subscriber<List<TNPBeaconAdminTacticsListItemResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The cast holds because DoorGuardModel turns every failure into an RxError.
                mView.onGetNetDataFail(((RxError) e).errorCode);
            }

            @Override
            public void onNext(List<TNPBeaconAdminTacticsListItemResult> result) {
                // The model turns absent data into an empty list, so result is never null here.
                if (result.isEmpty()) {
                    mView.onGetNetDataSuccessWithoutData();
                } else {
                    mView.onGetNetDataSuccessWithData(result);
                }
            }
        });
    }

    @Override
    public void getNetDataLockList(String communityId) {
        load(DoorGuardModel.getInstance().getLockList(communityId), new Subscriber<TNPBeaconAdminLockListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.ongetNetDataLockListFail(((RxError) e).errorCode);
            }

            @Override
            public void onNext(TNPBeaconAdminLockListResult result) {
                mView.ongetNetDataLockListSuccess(result);
            }
        });
    }

    private <T> void load(Observable<T> request, Subscriber<T> subscriber) {
        // subscribeOn moves the blocking HTTP call off the main thread; observeOn brings the
        // callbacks back to it so the view can update widgets.
        mSubscription.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribes pending requests so their callbacks don't reach the view, which is set to
        // null next.
        mSubscription.clear();
        mView = null;
    }
}
