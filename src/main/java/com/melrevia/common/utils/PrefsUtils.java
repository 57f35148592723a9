package com.melrevia.common.utils;

/**
 * Another name of the app's key-value preferences
 * ({@link com.tortemex.fread.framework.utils.PreferenceUtils}).
 */
public class PrefsUtils extends com.tortemex.fread.framework.utils.PreferenceUtils {
}
