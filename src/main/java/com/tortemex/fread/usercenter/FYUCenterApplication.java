/*
 * Module application for the user center: on creation it stores the application context in the
 * static field application and logs that it ran.
 */
package com.tortemex.fread.usercenter;

import android.app.Application;
import android.util.Log;

import io.github.prototypez.appjoint.core.ModuleSpec;

@ModuleSpec
public class FYUCenterApplication extends Application {

    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        this.application = (Application) getApplicationContext();
        Log.e("FYUCenterServiceImpl","FYUCenterApplication...执行了");
    }
}
