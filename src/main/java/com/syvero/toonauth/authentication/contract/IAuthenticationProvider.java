package com.syvero.toonauth.authentication.contract;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;

import rx.Observable;

public interface IAuthenticationProvider {
    /** The audit info of the user with this mobile number. */
    Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile);
}
