/*
 * Sends the home page's analytics events through SensorsDataUtils.track, one fixed event name per
 * action.
 */
package com.syvero.toonlib.business.homepageround.util;

import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;

/** The home page's analytics events. */
public class HSensorsUtils {

    public static void sendHomepageSensorsData() {
        SensorsDataUtils.track("HomePage");
    }

    public static void sendAutemticationSensorsData() {
        SensorsDataUtils.track("HomeAuthentication");
    }

    public static void sendFirstServiceSensorsData(Long appId, String title, String url) {
        // Example: appId 42 tracks "HomeService_42"; a null appId falls back to the title instead.
        SensorsDataUtils.track("HomeService_" + (appId != null ? appId : title));
    }

    public static void sendServiceMoreSensorsData() {
        SensorsDataUtils.track("HomeServiceMore");
    }

    public static void sendMyCardSeeSensorsData(TNPUserNewAuditInfo info) {
        // A null info picks the no-info event name.
        SensorsDataUtils.track(info == null ? "HomeMyCardNoInfo" : "HomeMyCard");
    }

    public static void sendMyCardCityScoreSensorsData() {
        SensorsDataUtils.track("HomeMyCardCityScore");
    }

    public static void sendMyCardMoreSensorsData() {
        SensorsDataUtils.track("HomeMyCardMore");
    }
}
