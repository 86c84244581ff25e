/*
 * Holds string constants for the homepage code: a fixed region id and a group type key.
 */
package com.syvero.toonlib.business.homepageround.configs;

/**
 * 首页切面配置
 */
public class CustomHomepageConfigs {

    /**
     * 固联regionId
     */
    public static final String GL_REGION_ID = "350102";

    public static final String MANAGERAPPS_GROUP_TYPE = "GroupType";
}
