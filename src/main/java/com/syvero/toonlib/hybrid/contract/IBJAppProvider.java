/*
 * Declares what a provider for these apps offers: opening an app's display screen or an H5 page
 * for an OpenAuthAppInfo, and fetching, as an Observable, the server-made code for an app and a
 * user.
 */
package com.syvero.toonlib.hybrid.contract;

import android.app.Activity;

import com.syvero.toon.citycore.provider.OpenAuthAppInfo;

import rx.Observable;

public interface IBJAppProvider {

    void openAppDisplay(Activity activity, OpenAuthAppInfo info);

    Observable<String> generateCypherTextForBJToon(String appId, String toonNo);

    void openH5(Activity activity, OpenAuthAppInfo info);
}
