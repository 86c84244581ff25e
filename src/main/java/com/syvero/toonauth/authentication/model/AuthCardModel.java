/*
 * Fetches the user's auth cards with a GET through ToonServiceRxWrapper and turns the response
 * into AuthCardInfo objects. It then replaces the local store and announces the change on RxBus.
 * The subscription is not kept, and failures are only logged.
 */
package com.syvero.toonauth.authentication.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.db.AuthCardInfo;
import com.syvero.toonauth.authentication.db.AuthCardInfoDBMgr;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthCardEvent;
import com.toon.logger.log.ToonLog;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/** Loads the user's auth cards from the server into the local store. */
public class AuthCardModel {
    private static final String TAG = "AuthCardModel";
    static final String DOMAIN = "api.auth.example";
    static final String PATH = "/user/getAuthCard";

    /** Runs in the background; on success the store holds the server's cards and a RefreshAuthCardEvent is sent. */
    public void getAuthCard() {
        Input input = new Input();
        input.userId = SharedPreferencesUtil.getInstance().getUserId();
        ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, PATH, input)
                .map(new Func1<Pair<MetaBean, Object>, List<AuthCardInfo>>() {
                    @Override
                    public List<AuthCardInfo> call(Pair<MetaBean, Object> pair) {
                        // A missing meta or a non-zero code is a failure. Throwing inside map
                        // turns it into onError, so the error handler logs it and the store keeps
                        // its old cards.
                        if (pair.first == null || pair.first.getCode() != 0) {
                            throw pair.first == null ? RxError.create(-1, -1)
                                    : RxError.create(1, pair.first.getCode(), pair.first.getMessage());
                        }
                        // The payload is parsed again from its text form. A null payload throws
                        // here and ends in the error handler.
                        List<AuthCardInfo> cards = new Gson().fromJson(pair.second.toString(),
                                new TypeToken<List<AuthCardInfo>>() {
                                }.getType());
                        // An empty JSON body makes Gson return null. The empty list that replaces
                        // it then clears the user's stored cards on save.
                        return cards == null ? Collections.<AuthCardInfo>emptyList() : cards;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<AuthCardInfo>>() {
                    @Override
                    public void call(List<AuthCardInfo> cards) {
                        // With no observeOn, the save and the event send run on the io scheduler's
                        // thread.
                        AuthCardInfoDBMgr.getInstance().saveMyAuthCardInfos(cards);
                        RxBus.getInstance().send(new RefreshAuthCardEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToonLog.log_e(TAG, "auth card load failed: " + e);
                    }
                });
    }

    private static class Input {
        String userId;
    }
}
