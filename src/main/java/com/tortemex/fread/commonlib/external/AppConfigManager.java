package com.tortemex.fread.commonlib.external;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.model.AppConfigInfo;
import com.tortemex.fread.operation.AppConfigTask;

/**
 * Holds the app configuration the server gives at start (/api/user/config, fetched by the home
 * screen through AppConfigTask). A failed fetch keeps the previous one.
 */
public class AppConfigManager {

    private static volatile AppConfigManager instance;

    private AppConfigInfo config;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    public void fetchConfig(AppCompatActivity activity) {
        new AppConfigTask(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof AppConfigInfo) {
                    config = (AppConfigInfo) result;
                }
            }

            @Override
            public void onMessage(String msg) {
            }
        });
    }

    /** The last configuration fetched, or null. */
    public AppConfigInfo getConfig() {
        return config;
    }

    /**
     * Whether hot fixes are switched on. This build carries no hot-fix SDK, so never.
     */
    public boolean isHotfixOpen() {
        return false;
    }
}
