package com.tortemex.fread.framework;

import android.content.Context;

/**
 * The application context under the name some screens read; set by AppContext.init.
 */
public class AppGlobals {

    public static Context context;
}
