/*
 * Supplies the banner with plain center-cropped ImageViews and fills each one with the icon of a
 * FirstPageInfo item through the shared ToonImageLoader. One display config is built in the
 * constructor and reused for every image the banner asks this loader to show.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.youth.banner.loader.ImageLoaderInterface;

public class HomepageBannerInageLoader implements ImageLoaderInterface<ImageView> {
    protected ToonDisplayImageConfig mOptions;

    public HomepageBannerInageLoader() {
        // The default_loading drawable covers an empty URI, the loading phase and a failed load.
        // Images are cached in memory and on disk, and EXIF orientation is applied.
        mOptions = new ToonDisplayImageConfig.Builder()
                .showImageForEmptyUri(R.drawable.default_loading)
                .showImageOnLoading(R.drawable.default_loading).showImageOnFail(R.drawable.default_loading).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Items that are not FirstPageInfo, or whose app icon is null or empty, are skipped, so
        // the view is left untouched.
        if (path instanceof FirstPageInfo) {
            final FirstPageInfo imageContentItem = (FirstPageInfo) path;
            if (!TextUtils.isEmpty(imageContentItem.getAppIcon())) {
                ToonImageLoader.getInstance().displayImage(imageContentItem.getAppIcon(), imageView, mOptions);
            }
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
