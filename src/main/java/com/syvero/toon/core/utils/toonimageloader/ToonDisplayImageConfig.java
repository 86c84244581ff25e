/*
 * Wraps universal-image-loader's DisplayImageOptions. The Builder forwards each setting to a
 * library builder it owns and returns itself for chaining, and build() wraps the library's result
 * for ToonImageLoader to read.
 */
package com.syvero.toon.core.utils.toonimageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Display options for ToonImageLoader; each Builder call hands on to universal-image-loader's. */
public class ToonDisplayImageConfig {
    /**
     * Package-private so code in this package, such as ToonImageLoader, can hand it straight to
     * the library.
     */
    final DisplayImageOptions options;

    /**
     * Private, so instances come only from Builder.build().
     */
    private ToonDisplayImageConfig(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        /**
         * Each Builder owns one library builder, and settings collect in it until build().
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int res) {
            builder.showImageOnLoading(res);
            return this;
        }

        public Builder showImageForEmptyUri(int res) {
            builder.showImageForEmptyUri(res);
            return this;
        }

        public Builder showImageOnFail(int res) {
            builder.showImageOnFail(res);
            return this;
        }

        public Builder imageScaleType(ToonImageScaleType scaleType) {
            // Unwraps the enum to the library scale type it carries.
            builder.imageScaleType(scaleType.type);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /**
         * Wraps the library options built from every setting made so far on this Builder.
         */
        public ToonDisplayImageConfig build() {
            return new ToonDisplayImageConfig(builder.build());
        }
    }
}
