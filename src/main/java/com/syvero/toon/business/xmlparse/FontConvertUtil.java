package com.syvero.toon.business.xmlparse;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Sizes that follow the user's font setting. Keys name size classes: "DX" ones (bars, tab icons and labels) grow with
 * the system font scale up to 1.3 times, so the bars keep their shape; others follow it fully.
 */
public class FontConvertUtil {

    public static float getRealFloatValue(String key, float value) {
        float scale = AppContextUtils.getAppContext().getResources().getConfiguration().fontScale;
        if (key != null && key.startsWith("DX")) {
            scale = Math.min(scale, 1.3f);
        }
        return value * scale;
    }
}
