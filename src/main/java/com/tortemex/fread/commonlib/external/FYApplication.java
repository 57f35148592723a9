package com.tortemex.fread.commonlib.external;

import android.content.Context;

/**
 * The application context as the web views read it (FYApplication.appContext); set by
 * AppContext.init. The application class itself is com.tortemex.android.FYApplication.
 */
public class FYApplication {

    public static Context appContext;
}
