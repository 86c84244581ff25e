/*
 * Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: an opened user. Only a user opened on this
 * device (success or C013) can load cards, sign the certificate agreement and load certificates; loading a
 * certificate needs the agreement signed first (E001).
 */
package com.zcsmart.virtualcard;

import android.text.TextUtils;

import rx.Observable;

public class User extends Result {
    private final Store store;
    private final String userId;

    User(String retCode, Store store, String userId) {
        super(retCode);
        this.store = store;
        this.userId = userId;
    }

    private String state() {
        return userId == null ? "C011" : store.check(userId);
    }

    public Observable<VirtualCard> loadCard(final String virtualNumber) {
        return Observable.fromCallable(() -> {
            String state = TextUtils.isEmpty(virtualNumber) ? "V001" : state();
            return new VirtualCard(state, virtualNumber);
        });
    }

    public Observable<Result> signCert() {
        return Observable.fromCallable(() -> {
            String state = state();
            if (OK.equals(state)) {
                store.sign(userId);
            }
            return new Result(state);
        });
    }

    public Observable<VirtualCert> loadCert(final String cardId) {
        return Observable.fromCallable(() -> {
            String state = TextUtils.isEmpty(cardId) ? "V001" : state();
            if (OK.equals(state) && !store.signed(userId)) {
                state = "E001";
            }
            return new VirtualCert(state, userId, cardId);
        });
    }
}
