/*
 * Maps the app's scale types onto universal-image-loader's ImageScaleType, which
 * ToonDisplayImageConfig unwraps.
 */
package com.syvero.toon.core.utils.toonimageloader;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum ToonImageScaleType {
    EXACTLY(ImageScaleType.EXACTLY);

    final ImageScaleType type;

    ToonImageScaleType(ImageScaleType type) {
        this.type = type;
    }
}
