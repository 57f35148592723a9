/*
 * Looks up string resources through AppContext.application, which must be set before either method
 * is called.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.app.AppContext;

public class ResourceUtils {

    public static String getString(int id) {
        return AppContext.application.getResources().getString(id);
    }

    /** The same as getString(int). */
    public static String getString3(int id) {
        return getString(id);
    }

}
