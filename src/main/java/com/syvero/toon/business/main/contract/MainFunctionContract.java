package com.syvero.toon.business.main.contract;

import android.content.Intent;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;

/** The main tabbed screen and its start-up work. */
public interface MainFunctionContract {

    interface View extends IBaseView<Presenter> {
        void initMain();

        void showViewPagerIndex(int index);

        /** "lat,lng" of the last known location. */
        void setLocation(String location);

        int getTabSize();

        void refreshIndicator(RefreshIndicatorEvent indicatorEvent);
    }

    interface Presenter extends IBasePresenter {
        /** Asks the app server for a newer version and offers it; showLatest also tells when there is none. */
        void checkVersion(boolean showLatest);

        void parseIntentUrl(Intent intent);

        void parseIntentFromChatPush(Intent intent);

        void updateAddressBook();

        void setIsEnterInputPhonenumber();

        void initMwap();

        void location();

        void upgradeData();

        void updateData();

        void guess(int index);

        void getContactUnReadCount();
    }
}
