/*
 * Application for the audio module, annotated for AppJoint, that publishes its application context
 * through the static instance; instance is null until onCreate runs.
 */
package com.tortemex.audiobooklib;

import android.app.Application;
import android.util.Log;

import io.github.prototypez.appjoint.core.ModuleSpec;

@ModuleSpec
public class FYAudioApplication extends Application {

    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = (Application) getApplicationContext();
        Log.e("FYAudioServiceImpl","FYAudioApplication...执行了");
    }
}
