/*
 * Wraps each door guard server call as an RxJava stream. A method hands its path and input to
 * ToonServiceRxWrapper, whose GET or POST stream yields the reply's meta and data pair. data then
 * turns that pair into parsed data or an error, and list adds an empty-list default for list
 * replies. Nothing is sent until a subscriber arrives, and each new subscription sends the request
 * again. The single instance keeps no state between calls.
 */
package com.syvero.doorguard.manager.model;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchInput;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminLockListResult;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminTacticsListItemResult;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryInput;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryResult;
import com.syvero.doorguard.manager.bean.TNPBeaconRetakeCardInput;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The door guard server's calls. Each stream does its request when subscribed and emits the reply's data;
 * a meta code other than 0 and any other failure arrive as RxError (-1: no connection).
 */
public class DoorGuardModel {
    /**
     * The wrapper passes this to IPGroupMgr, which drops the scheme and looks up the rest in its
     * settings (or the default entry), so requests go to the address found there rather than to
     * this host name.
     */
    static final String DOMAIN = "http://doorguard.example";
    private static final DoorGuardModel INSTANCE = new DoorGuardModel();

    public static DoorGuardModel getInstance() {
        return INSTANCE;
    }

    public Observable<List<TNPBeaconAdminApplicationSearchItemResult>> getAdminApplicationySearch(TNPBeaconAdminApplicationSearchInput input) {
        // The input object's non-null fields become the query string.
        return list(ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/beacon/admin/application/search", input),
                TNPBeaconAdminApplicationSearchItemResult.class);
    }

    public Observable<List<TNPBeaconDispatchCardHistoryResult>> dispatchCardHistory(TNPBeaconDispatchCardHistoryInput input) {
        return list(ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/beacon/admin/dispatchCard/history", input),
                TNPBeaconDispatchCardHistoryResult.class);
    }

    public Observable<Object> adminRetakeCard(TNPBeaconRetakeCardInput input) {
        return data(ToonServiceRxWrapper.getInstance().addPostStringRequest(DOMAIN, "/beacon/admin/retakeCard", input), Object.class)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        // A reply with absent data reaches here as null: the wrapper gives
                        // JsonNull, whose text "null" Gson parses to null. It is replaced by "" so
                        // subscribers always get a non-null value.
                        return o == null ? "" : o;
                    }
                });
    }

    /**
     * The id goes as the single query parameter communityId; a null id adds no parameter, since
     * null values are left out of the query.
     */
    public Observable<List<TNPBeaconAdminTacticsListItemResult>> getTacticsList(String communityId) {
        return list(ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/beacon/admin/tactics/list",
                Collections.singletonMap("communityId", communityId)), TNPBeaconAdminTacticsListItemResult.class);
    }

    public Observable<TNPBeaconAdminLockListResult> getLockList(String communityId) {
        return data(ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/beacon/admin/lock/list",
                Collections.singletonMap("communityId", communityId)), TNPBeaconAdminLockListResult.class);
    }

    public Observable<List<TNPFeed>> getFeedList(List<String> feedIds) {
        // Ids are sent as one comma-joined parameter: ids a and b give feedIds=a%2Cb once
        // URL-encoded.
        return list(ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/beacon/feed/list",
                Collections.singletonMap("feedIds", TextUtils.join(",", feedIds))), TNPFeed.class);
    }

    /**
     * Builds the List<item> type at runtime because a generic T can't appear in a TypeToken
     * literal. Null data becomes an empty list, so callers such as the tactics presenter can test
     * isEmpty without a null check.
     */
    private static <T> Observable<List<T>> list(Observable<Pair<MetaBean, Object>> request, Class<T> item) {
        return DoorGuardModel.<List<T>>data(request, TypeToken.getParameterized(List.class, item).getType())
                .map(new Func1<List<T>, List<T>>() {
                    @Override
                    public List<T> call(List<T> list) {
                        return list == null ? new ArrayList<T>() : list;
                    }
                });
    }

    /** Pairs with meta code 0 become their data parsed as type; everything else becomes an RxError. */
    static <T> Observable<T> data(Observable<Pair<MetaBean, Object>> request, final Type type) {
        return request.flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
            @Override
            public Observable<T> call(Pair<MetaBean, Object> pair) {
                // A reply without a "meta" object is reported as the same error as a failed
                // connection.
                if (pair.first == null) {
                    return Observable.error(RxError.create(-1, -1));
                }
                // Any non-zero meta code is passed on with the server's message.
                if (pair.first.getCode() != 0) {
                    return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                }
                // The data is a JsonElement whose toString gives its JSON text, which Gson parses
                // into the requested type. A text that doesn't fit the type throws, and the
                // handler below catches it.
                T value = pair.second == null ? null : new Gson().<T>fromJson(pair.second.toString(), type);
                return Observable.just(value);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable e) {
                // Anything not already an RxError, such as a parse failure, is wrapped in one
                // built from -2 and its text, so subscribers may cast every error to RxError.
                return Observable.error(e instanceof RxError ? e : RxError.create(1, -2, String.valueOf(e)));
            }
        });
    }
}
