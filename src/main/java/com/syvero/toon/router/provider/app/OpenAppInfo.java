package com.syvero.toon.router.provider.app;

import java.io.Serializable;

/** What an app opener needs to show an H5 app; passed to AppDisplayActivity as the extra "openAppInfo". */
public class OpenAppInfo implements Serializable {
    public String url;
    public String title;
    public String feedId;
    /** When set, the entries of a HashMap entity are appended to the url as query params. */
    public boolean hasExtraParams;
    public Object entity;
    public boolean useCommonLog;
    public String nameSpace;
    /** 0 or Integer.MIN_VALUE: started without a result. */
    public int requestCode;
}
