/*
 * A single shared instance that forwards display requests to the library's ImageLoader singleton.
 */
package com.syvero.toon.core.utils.toonimageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads images through universal-image-loader, which ToonApplication configures at start. */
public class ToonImageLoader {
    private static final ToonImageLoader INSTANCE = new ToonImageLoader();

    public static ToonImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, ToonDisplayImageConfig config) {
        // A null config passes null options, so the library falls back to its own default display
        // options.
        ImageLoader.getInstance().displayImage(uri, imageView, config == null ? null : config.options);
    }
}
