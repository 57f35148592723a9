/*
 * Entry point for a splash screen. create() builds a controller, loadAd() starts a fresh
 * SplashSession on the given container, and the click getters read from the latest session.
 * Exceptions thrown while starting the load are only logged, so failures reach the caller through
 * the callback.
 */
package com.dordevel.ffadsdk.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

/**
 *  在不同的开屏页面的Activity内，调用控制开屏广告
 *
 */
public class SplashAdController extends BaseAdComponent {

    private SplashSession session;

    private SplashAdController(Context activity) {
        super(activity);
    }

    /**
     * Before any loadAd call there is no session, so both getters return an empty string.
     */
    public String getClickType() {
        if (session == null) {
            return "";
        }
        return session.getClickType();
    }
    public String getClickThrough() {
        if (session == null) {
            return "";
        }
        return session.getClickThrough();
    }


    public static SplashAdController create(Context context) {
        return new SplashAdController(context);
    }

    public void loadAd(Activity activity, String adKey, String labelText, ViewGroup viewGroup, SplashCallback callback) {
        // Each call replaces the previous session, so the getters then report the new one.
        session = new SplashSession(activity, viewGroup, callback);
        try {
            session.load(adKey, labelText);
        } catch (Exception e) {
            Logger.logErrorMessage(e.getMessage());
        }
    }


    public void loadAdWithView(Activity activity, String adKey, String labelText, ViewGroup viewGroup, View bottomView, SplashCallback callback) {
        loadAd(activity, adKey, labelText, viewGroup, callback);

    }


}
