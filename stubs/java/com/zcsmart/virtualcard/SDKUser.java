/*
 * Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: the SDK session. Register binds a user to
 * this device (C013 when already bound here, C012 when bound to another device); init opens the user (C011 not
 * registered, C012 other device); changeDevice moves the session's user to this device.
 */
package com.zcsmart.virtualcard;

import android.text.TextUtils;

import rx.Observable;

public class SDKUser extends Result {
    private final Store store;
    private final String userId;

    SDKUser(String retCode, Store store, String userId) {
        super(retCode);
        this.store = store;
        this.userId = userId;
    }

    public Observable<SDKUser> userRegister(final String userId, final UserInfo info) {
        return Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(userId) || info == null || !userId.equals(info.pidCd)) {
                return new SDKUser("C010", store, userId);
            }
            String state = store.check(userId);
            if ("C011".equals(state)) {
                store.bind(userId);
                state = OK;
            } else if (OK.equals(state)) {
                state = "C013";
            }
            return new SDKUser(state, store, userId);
        });
    }

    public Observable<User> userInit(final String userId) {
        return Observable.fromCallable(() -> new User(TextUtils.isEmpty(userId) ? "C011" : store.check(userId), store, userId));
    }

    public Observable<SDKUser> changeDevice(String oldDeviceId) {
        return Observable.fromCallable(() -> {
            if (userId == null || "C011".equals(store.check(userId))) {
                return new SDKUser("C011", store, userId);
            }
            store.bind(userId);
            return new SDKUser(OK, store, userId);
        });
    }
}
