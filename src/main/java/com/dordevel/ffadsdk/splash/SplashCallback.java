/*
 * Events a splash ad reports to the host: ready, exposure, click, dismissal, stop and failure.
 */
package com.dordevel.ffadsdk.splash;

import android.view.ViewGroup;

public interface SplashCallback {
    void onAdReady(String key, ViewGroup viewGroup, int h, int w);

    void onAdExposure();

    void onAdClick();

    void onAdDismissed();

    void onAdStop();

    void onAdFailed(String message);
}
