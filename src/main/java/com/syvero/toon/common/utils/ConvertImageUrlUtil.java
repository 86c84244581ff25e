package com.syvero.toon.common.utils;

import android.text.TextUtils;

public class ConvertImageUrlUtil {

    /**
     * The url of the image's variant named by express (size and quality, e.g. "_700_700_90_0"): the express goes
     * before the file extension, "a/b.jpg" becomes "a/b_700_700_90_0.jpg". Empty urls stay as they are.
     */
    public static String convertUrlByExpress(String url, String express) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(express)) {
            return url;
        }
        int dot = url.lastIndexOf('.');
        if (dot <= url.lastIndexOf('/')) {
            return url + express;
        }
        return url.substring(0, dot) + express + url.substring(dot);
    }
}
