/*
 * Fills the home header's life block from a LifeBean and sets the header background from a
 * BackgroundBean. The constructor looks up the block's views in headView once; setWeatherInfo and
 * setHeadViewBack then only write to those views and to the background image passed in, and can be
 * called in either order.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;

/**
 * The header's life block (weather, temperature, driving limit) and background image. The
 * background reply decides: weatherStat 1 shows the life block, backgroundStat 1 its image.
 */
public class LifeLayoutOperator {
    private final View lifeLayout;
    private final TextView weather, temperature, limit;
    private final ImageView background;
    /**
     * The default header image is shown while loading, for an empty url and on failure, so the
     * header shows it rather than nothing.
     */
    private final ToonDisplayImageConfig options = new ToonDisplayImageConfig.Builder()
            .showImageOnLoading(R.drawable.home_header_bg).showImageForEmptyUri(R.drawable.home_header_bg)
            .showImageOnFail(R.drawable.home_header_bg).cacheInMemory(true).cacheOnDisk(true).build();

    public LifeLayoutOperator(Activity activity, View headView, View rootView, HomepageCusPtrClassicFrameLayout ptrFrame, ImageView background) {
        this.background = background;
        lifeLayout = headView.findViewById(R.id.life_layout);
        weather = (TextView) headView.findViewById(R.id.life_weather);
        temperature = (TextView) headView.findViewById(R.id.life_temperature);
        limit = (TextView) headView.findViewById(R.id.life_limit);
    }

    public void setWeatherInfo(LifeBean lifeBean) {
        weather.setText(lifeBean.getWeather());
        temperature.setText(lifeBean.getTemperature());
        limit.setText(lifeBean.getLimit());
        // An empty driving limit hides its view rather than leaving a blank gap.
        limit.setVisibility(TextUtils.isEmpty(lifeBean.getLimit()) ? View.GONE : View.VISIBLE);
    }

    public void setHeadViewBack(BackgroundBean back) {
        // Any weatherStat other than 1, including 0, hides the block.
        lifeLayout.setVisibility(back.getWeatherStat() == 1 ? View.VISIBLE : View.GONE);
        // Both checks are needed: backgroundStat 1 with an empty url also falls back to the
        // default image.
        if (back.getBackgroundStat() == 1 && !TextUtils.isEmpty(back.getImgUrl())) {
            ToonImageLoader.getInstance().displayImage(back.getImgUrl(), background, options);
        } else {
            // Resets to the default, so an image loaded earlier does not stay when the server
            // turns the background off.
            background.setImageResource(R.drawable.home_header_bg);
        }
    }
}
