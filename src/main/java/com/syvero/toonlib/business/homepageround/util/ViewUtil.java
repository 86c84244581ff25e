/*
 * Static helpers for the home page header: text setting that skips null or empty values, grouping
 * a number into blocks of four, tinting text and icons between white and dark colours by a ratio,
 * and building repeating translate animations. Every tint method passes 1-startRatio to
 * interpolateColor, so ratio 0 gives pure white and ratio 1 gives the target colour. Animations
 * are returned unstarted, and the caller attaches them to a view.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {
    /**
     * These are RGB values without alpha. interpolateColor reads only their colour channels and
     * always returns a fully opaque result.
     */
    public static final int blaceColor = 0x000000;
    public static final int whiteColor = 0xffffff;
    public static final int grayColor = 0x8E8E93;


    /**
     * A null or empty text leaves the current text in place rather than clearing it.
     */
    public static void setTexts(TextView textView, String text){
        if(textView == null||TextUtils.isEmpty(text)){
            return ;
        }
        textView.setText(text);
    }
    public static void setFormatTexts(TextView textView, String text){
        if(textView == null||TextUtils.isEmpty(text)){
            return ;
        }
        int length = text.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i<length;i++){
            char c = text.charAt(i);
            builder.append(c);
            // A space goes after each fourth character up to index 15, but never at the very end,
            // so 12345678 becomes 1234 5678. Characters after index 15 are not split further.
            if(i == 3||i==7||i==11||i==15){
                if(i != length-1){
                    builder.append(" ");
                }
            }
        }
        textView.setText(builder.toString());
    }

    public static void turnWhiteToBlaceColor(TextView textSet01, ImageView ivSet01,
                                             TextView textSet02, ImageView ivSet02, float startRatio){
        // Out-of-range ratios, including NaN (where every comparison is false), are ignored, and
        // all views keep their last colours.
        if(!(startRatio>=0&&startRatio<=1)){
            return ;
        }
        textSet01.setTextColor(interpolateColor(whiteColor,blaceColor,1-startRatio));
        ivSet01.setColorFilter(interpolateColor(whiteColor,blaceColor,1-startRatio));
        // The second text fades toward grayColor instead of blaceColor, while the icons still go
        // toward blaceColor.
        textSet02.setTextColor(interpolateColor(whiteColor,grayColor,1-startRatio));
        ivSet02.setColorFilter(interpolateColor(whiteColor,blaceColor,1-startRatio));
    }

    /**
     * This matches the four-view overload and adds a third icon, tinted like the first.
     */
    public static void turnWhiteToBlaceColor(TextView textSet01, ImageView ivSet01,
                                             TextView textSet02, ImageView ivSet02, ImageView ivSet03, float startRatio){
        if(!(startRatio>=0&&startRatio<=1)){
            return ;
        }
        textSet01.setTextColor(interpolateColor(whiteColor,blaceColor,1-startRatio));
        ivSet01.setColorFilter(interpolateColor(whiteColor,blaceColor,1-startRatio));
        textSet02.setTextColor(interpolateColor(whiteColor,grayColor,1-startRatio));
        ivSet02.setColorFilter(interpolateColor(whiteColor,blaceColor,1-startRatio));
        ivSet03.setColorFilter(interpolateColor(whiteColor,blaceColor,1-startRatio));
    }


    public static void turnNoticeWhiteToBlaceColor(ImageView ivSet01, float startRatio){
        if(!(startRatio>=0&&startRatio<=1)){
            return ;
        }
        ivSet01.setColorFilter(interpolateColor(whiteColor,blaceColor,1-startRatio));
    }

    /**
     * Each RGB channel is blended linearly: delta 1 returns colorFrom and delta 0 returns colorTo.
     * For example, white to black at delta 0.75 gives (255-0)*0.75+0 = 191.25, truncated to 191
     * per channel. Input alpha is dropped.
     */
    public static int interpolateColor(int colorFrom, int colorTo, float delta) {
        int colorR = (int)((Color.red(colorFrom)-Color.red(colorTo))*delta+Color.red(colorTo));
        int colorG = (int)((Color.green(colorFrom)-Color.green(colorTo))*delta+Color.green(colorTo));
        int colorB = (int)((Color.blue(colorFrom)-Color.blue(colorTo))*delta)+Color.blue(colorTo);
        return Color.argb(0xff, colorR, colorG, colorB);
    }

    public static TranslateAnimation getTransAnimRight() {
        // The view shifts 50 px along negative x over 5 s with easing at both ends, then comes
        // back, repeating forever.
        TranslateAnimation trans = new TranslateAnimation(0, -50,0, 0);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());
        trans.setDuration(5000);
        trans.setRepeatCount(Animation.INFINITE);
        trans.setRepeatMode(Animation.REVERSE);
        return trans;
    }

    public static TranslateAnimation getTransAnimLeft() {
        TranslateAnimation trans = new TranslateAnimation(0, 50,0, 0);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());
        trans.setDuration(5000);
        trans.setRepeatCount(Animation.INFINITE);
        trans.setRepeatMode(Animation.REVERSE);
        return trans;
    }
    public static TranslateAnimation getAuthTransAnimLeft(Context context) {
        //光条从自认证按钮位置横向平移的距离
        int transX = DensityUtil.dip2px(context,164.0f);
        // The light bar sweeps 164 dp right at constant speed in 1.5 s after a 20 s start offset,
        // and each repeat restarts from the original position.
        TranslateAnimation trans = new TranslateAnimation(0, transX,0, 0);
        trans.setInterpolator(new LinearInterpolator());
        trans.setDuration(1500);
        trans.setStartOffset(20000);
        trans.setRepeatCount(Animation.INFINITE);
        trans.setRepeatMode(Animation.RESTART);
        return trans;
    }
}
