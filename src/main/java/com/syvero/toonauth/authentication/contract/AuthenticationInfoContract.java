/*
 * Declares the model side of the real-name feature as two RxJava Observable queries, one for the
 * audit status and one for the full info.
 */
package com.syvero.toonauth.authentication.contract;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;

import rx.Observable;

/** The real-name queries, by the user's mobile number. */
public interface AuthenticationInfoContract {

    interface Model {
        Observable<TNPUserNewAuditStatus> newQueryUserAuditStatus(String mobile);

        Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile);
    }
}
