/*
 * Builds a Resources object for a skin apk on a ThreadPool thread. startLoadSkin runs on the
 * caller's thread, then loadSkinSuccess or loadSkinFail runs on the pool thread. The singleton
 * passes the Resources and package name on to SkinResourcesManager.
 */
package com.syvero.toon.common.utils.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.syvero.toon.common.utils.ThreadPool;

/**
 * Loads a skin package (an apk of resources) on a pool thread and hands its resources to SkinResourcesManager.
 * The last loaded skin is kept by path, so loading it again answers at once; clean() forgets it.
 */
public class SkinResouresLoad {
    private static SkinResouresLoad instance;
    private final Context context;
    private String loadedPath;
    private Resources loaded;

    public interface LoadSkinCallBack {
        void startLoadSkin();

        void loadSkinSuccess(Resources skinResources);

        void loadSkinFail();
    }

    private SkinResouresLoad(Context context) {
        // Keeping the application context stops the long-lived singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinResouresLoad getInstance(Context context) {
        if (instance == null) {
            instance = new SkinResouresLoad(context);
        }
        return instance;
    }

    public static synchronized void clean() {
        instance = null;
    }

    public void loadSkinAsync(final String path, final LoadSkinCallBack callBack) {
        callBack.startLoadSkin();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the load, checked or runtime, becomes loadSkinFail. UI
                    // work in either callback must be posted to the main thread.
                    callBack.loadSkinSuccess(load(path));
                } catch (Exception e) {
                    callBack.loadSkinFail();
                }
            }
        });
    }

    private synchronized Resources load(String path) throws PackageManager.NameNotFoundException {
        // A repeated path skips parsing and returns the cached Resources. A null path throws
        // NullPointerException, which is reported as a failure.
        if (!path.equals(loadedPath)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null) {
                throw new PackageManager.NameNotFoundException(path);
            }
            // Archive info has no install location, so both source dirs are pointed at the file
            // before its Resources are requested.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            loaded = pm.getResourcesForApplication(info.applicationInfo);
            loadedPath = path;
            SkinResourcesManager.setSkin(loaded, info.packageName);
        }
        return loaded;
    }
}
