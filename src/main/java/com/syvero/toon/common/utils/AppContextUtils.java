/*
 * Returns the Application instance, which is null until ToonApplication.onCreate has run.
 */
package com.syvero.toon.common.utils;

import android.content.Context;

import com.syvero.toon.common.base.ToonApplication;

public class AppContextUtils {
    public static Context getAppContext() {
        return ToonApplication.getInstance();
    }
}
