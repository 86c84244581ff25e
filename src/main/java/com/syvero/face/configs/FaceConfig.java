package com.syvero.face.configs;

import com.syvero.toon.common.utils.AppContextUtils;

import java.io.File;

public class FaceConfig {
    /** Folder the emoji package is unpacked into; a ".nomedia" file in it marks a complete unpack. */
    public static final String EMOJI_ZIP_PATH = new File(AppContextUtils.getAppContext().getFilesDir(), "emoji").getPath();
}
