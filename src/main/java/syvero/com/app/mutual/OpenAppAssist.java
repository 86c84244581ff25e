package syvero.com.app.mutual;

import android.app.Activity;

import com.syvero.toon.citycore.provider.OpenAuthAppInfo;
import com.syvero.toonlib.hybrid.presenter.BJAppProvider;

/** The one way in for opening an app: route cityCoreProvider/openAppWithAuthInfo and AppDisplayHelper use it. */
public class OpenAppAssist {

    private static final BJAppProvider PROVIDER = new BJAppProvider();

    public static void openApp(Activity activity, String url, String appId, String title, int requiredAuthLevel) {
        OpenAuthAppInfo info = new OpenAuthAppInfo();
        info.url = url;
        info.appId = appId;
        info.title = title;
        info.requiredAuthLevel = requiredAuthLevel;
        PROVIDER.openAppDisplay(activity, info);
    }
}
