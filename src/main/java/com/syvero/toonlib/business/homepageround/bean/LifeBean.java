/*
 * A serializable holder of three header strings, weather, temperature and limit, with getters
 * only.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.io.Serializable;

/** Weather and life information of the header. */
public class LifeBean implements Serializable {
    private String weather;
    private String temperature;
    private String limit;

    public String getWeather() { return weather; }
    public String getTemperature() { return temperature; }
    public String getLimit() { return limit; }
}
