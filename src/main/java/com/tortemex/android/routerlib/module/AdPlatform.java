/*
 * Ad service reached through RouterHub.getAdPlatform. showBanner fills a ViewGroup at a given size
 * and animation style with a DialogController, and showAd fills a View while reporting through a
 * ProgressListener. The getters expose the current ad's unit, slot, title, source, type and
 * status.
 */
package com.tortemex.android.routerlib.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.android.routerlib.callback.DialogController;
import com.tortemex.android.routerlib.callback.ProgressListener;

public interface AdPlatform {

    void showBanner(Activity adActivity, ViewGroup adContainer, int width, int height,
                    int animStyle, String slot, String title, DialogController dialogController);

    void showAd(Activity adActivity, View adContainer, String source, String slot,
                ProgressListener progressListener);

    void refreshAd();

    void hideAd();

    void setPosition(float positionX, float positionY);

    String getAdUnitId();

    boolean isAdLoaded();

    String getAdSlot();

    String getAdTitle();

    String getAdSource();

    int getAdType();

    int getAdStatus();


}
