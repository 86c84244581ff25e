/*
 * Wraps one server call, a GET to URL_CYPHER_TEXT on the home-page domain with appId and toonNo as
 * parameters, as an Observable. The Observable emits the reply's data as a string or fails with an
 * RxError.
 */
package com.syvero.toonlib.hybrid.model;

import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonlib.business.homepageround.configs.HomepageIPGroupMgr;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/** Also serves CustomHomePagePresenter (the homepageround BJAppModel). */
public class BJAppModel {

    public static final String URL_CYPHER_TEXT = "/user/generateCypherTextForBJToon";

    /** The code an H5 app gets to know the user by: one string made by the server from appId and toonNo. */
    public Observable<String> generateCypherTextForBJToon(String appId, String toonNo) {
        Map<String, String> input = new HashMap<>();
        input.put("appId", appId);
        input.put("toonNo", toonNo);
        return ToonServiceRxWrapper.getInstance()
                .addGetStringRequest(HomepageIPGroupMgr.BEIJING_HOME_DOMAIN, URL_CYPHER_TEXT, input)
                .map(new Func1<Pair<MetaBean, Object>, String>() {
                    @Override
                    public String call(Pair<MetaBean, Object> reply) {
                        MetaBean meta = reply.first;
                        // A missing meta block is reported as code -2; a non-zero server code is
                        // passed through with its message. In either case the map throws, so
                        // subscribers get onError instead of a value.
                        if (meta == null || meta.getCode() != 0) {
                            throw RxError.create(1, meta == null ? -2 : meta.getCode(), meta == null ? null : meta.getMessage());
                        }
                        // The data must be a JSON primitive; getAsString on a JSON object throws,
                        // and that too reaches subscribers as an error.
                        return ((JsonElement) reply.second).getAsString();
                    }
                });
    }
}
