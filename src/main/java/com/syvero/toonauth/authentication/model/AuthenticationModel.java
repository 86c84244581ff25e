/*
 * Fetches the user's audit status and audit info from the auth server by mobile number. Both
 * public methods hand a path and a result class to query. query sends a GET with one mobile
 * parameter through the shared ToonServiceRxWrapper. It then turns the reply's meta and data pair
 * into either an error or a bean of that class. The model keeps no fields, so calls share no
 * state.
 */
package com.syvero.toonauth.authentication.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.contract.AuthenticationInfoContract;

import java.util.Collections;

import rx.Observable;
import rx.functions.Func1;

/** Asks the auth server for the user's audit status and real-name information. */
public class AuthenticationModel implements AuthenticationInfoContract.Model {
    /**
     * The host for both requests; each URL_ constant below is the path sent to it.
     */
    public static final String AUTH_DOMAIN = "api.toonauth.example";
    public static final String URL_AUDIT_STATUS = "/user/newQueryUserAuditStatus";
    public static final String URL_AUDIT_INFO = "/user/newQueryUserAuditInfo";

    @Override
    public Observable<TNPUserNewAuditStatus> newQueryUserAuditStatus(String mobile) {
        return query(URL_AUDIT_STATUS, mobile, TNPUserNewAuditStatus.class);
    }

    @Override
    public Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile) {
        return query(URL_AUDIT_INFO, mobile, TNPUserNewAuditInfo.class);
    }

    /** The reply's data becomes the bean's data part; a non-zero code is an RxError. */
    private <T> Observable<T> query(String path, String mobile, final Class<T> type) {
        return ToonServiceRxWrapper.getInstance()
                .addGetStringRequest(AUTH_DOMAIN, path, Collections.singletonMap("mobile", mobile))
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Pair<MetaBean, Object> pair) {
                        // A missing meta becomes RxError.create(-1, -1), and a meta with code 7
                        // becomes RxError.create(1, 7, message). Only code 0 reaches the parsing
                        // below.
                        if (pair.first == null || pair.first.getCode() != 0) {
                            return Observable.error(pair.first == null ? RxError.create(-1, -1)
                                    : RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        // The data part is wrapped as {"data": ...} so Gson fills the bean's data
                        // field. The cast requires the wrapper's data part to be a JsonElement.
                        JsonObject whole = new JsonObject();
                        whole.add("data", (JsonElement) pair.second);
                        return Observable.just(new Gson().fromJson(whole, type));
                    }
                });
    }
}
