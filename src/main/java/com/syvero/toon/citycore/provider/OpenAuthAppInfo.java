package com.syvero.toon.citycore.provider;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/** An app to open after a real-name check: level 0 none, 1 primary (L1), 2 advanced (L2). */
public class OpenAuthAppInfo extends OpenAppInfo {
    public String appId;
    public String toonNo;
    public int requiredAuthLevel;
}
