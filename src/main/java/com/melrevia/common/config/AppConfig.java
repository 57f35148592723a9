package com.melrevia.common.config;

/**
 * Settings of the common library. defaultLoadingActivity names (by simple class name) the one
 * activity whose loading dialog is the DefaultLoadingDialog; every other activity, and all when it
 * is empty, uses the CircleLoadingDialog.
 */
public class AppConfig {

    public static String defaultLoadingActivity = "";

    private AppConfig() {
    }
}
