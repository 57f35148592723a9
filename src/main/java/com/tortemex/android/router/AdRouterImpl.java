package com.tortemex.android.router;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.android.routerlib.callback.DialogController;
import com.tortemex.android.routerlib.callback.ProgressListener;
import com.tortemex.android.routerlib.module.AdPlatform;

/**
 * AdPlatform of the reader: no ad network is reachable in this build, so every request answers
 * "no ad". showBanner leaves the caller's container empty and hidden and never calls show();
 * showAd reports NO_AD to its listener. The status is 0 (switched off), like a reply without ads.
 */
public class AdRouterImpl implements AdPlatform {

    public static final int STATUS_NO_AD = 0;
    /** Code given to ProgressListener.onProgress when no ad could be loaded. */
    public static final int NO_AD = -1;

    @Override
    public void showBanner(Activity adActivity, ViewGroup adContainer, int width, int height, int animStyle,
                           String slot, String title, DialogController dialogController) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAd(Activity adActivity, View adContainer, String source, String slot,
                       ProgressListener progressListener) {
        if (progressListener != null) {
            progressListener.onProgress(NO_AD);
        }
    }

    @Override
    public void refreshAd() {
    }

    @Override
    public void hideAd() {
    }

    @Override
    public void setPosition(float positionX, float positionY) {
    }

    @Override
    public String getAdUnitId() {
        return "";
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public String getAdSlot() {
        return "";
    }

    @Override
    public String getAdTitle() {
        return "";
    }

    @Override
    public String getAdSource() {
        return "";
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getAdStatus() {
        return STATUS_NO_AD;
    }
}
