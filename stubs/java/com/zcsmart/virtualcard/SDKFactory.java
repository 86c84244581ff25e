/*
 * Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: entry point. sdkInit opens the SDK's own
 * store on this device (see Store) and answers an SDKUser; an empty app id fails with S001.
 */
package com.zcsmart.virtualcard;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;

public class SDKFactory {
    private static final SDKFactory SINGLETON = new SDKFactory();

    public static SDKFactory getSingleton() {
        return SINGLETON;
    }

    public Observable<SDKUser> sdkInit(final Context context, final String appId, String version) {
        return Observable.fromCallable(() -> new SDKUser(TextUtils.isEmpty(appId) ? "S001" : Result.OK, new Store(context), null));
    }
}
