package com.syvero.user.skin.model;

import com.syvero.user.common.tnp.DesktopResBean;

public class SkinModel {

    /** The built-in resource of the type, in use: no package path, so the app's own resources apply. */
    public DesktopResBean getDefaultResBean(String resType) {
        DesktopResBean res = new DesktopResBean();
        res.setResId("default_" + resType);
        res.setResType(resType);
        res.setLocalPath("");
        res.setCurrent(true);
        return res;
    }
}
