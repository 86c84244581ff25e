package com.syvero.toon.mwap;

import android.content.Context;

import com.syvero.toon.common.utils.FileUtils;

import java.io.File;

/** The local store of mobile web app packages: files/mwap, with files/mwap/tmp for unpacking. */
public class TNBMwapManager {
    private static File root;

    public static synchronized void init(Context context) {
        root = new File(context.getFilesDir(), "mwap");
        new File(root, "tmp").mkdirs();
    }

    /** Drops the half-unpacked packages and the store. */
    public static synchronized void destoryMwap() {
        if (root != null) {
            FileUtils.deleteAllFiles(new File(root, "tmp").getPath());
            root = null;
        }
    }
}
