package com.syvero.toon.common.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvero.toon.common.utils.ToonMetaData;

public class ToonApplication extends Application {
    private static ToonApplication instance;

    public static ToonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToonMetaData.init(this);
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.destroy(); // a new Application (e.g. the next test) gets a loader of its own
        }
        loader.init(ImageLoaderConfiguration.createDefault(this));
        registerRoutes();
    }

    /** The app's own router providers: one line per owner, `XxxRoutes.register();`. */
    private void registerRoutes() {
        com.syvero.bjt.biz.virtualcard.VirtualCardRoutes.register();
        com.syvero.toonlib.hybrid.HybridRoutes.register();
        com.syvero.toon.business.main.MainRoutes.register();
    }
}
