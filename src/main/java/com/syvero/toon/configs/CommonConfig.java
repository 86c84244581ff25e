package com.syvero.toon.configs;

public class CommonConfig {
    /** Time (ms, as text) of the last skin change; pages compare it to restyle themselves. */
    public static String THEME_STATUS = "";
}
