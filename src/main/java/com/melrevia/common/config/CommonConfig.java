package com.melrevia.common.config;

/**
 * Settings read by the request base: specialActivityName names (by simple class name) the
 * activity whose requests show the default loading dialog instead of the circle. Empty means none.
 */
public class CommonConfig {

    public static String specialActivityName = "";

    private CommonConfig() {
    }
}
