/*
 * Shared base for splash ads. It holds the caller's SplashCallback and the container the ad is
 * drawn into, and forwards click, dismiss and exposure events to the callback. Each forward is
 * skipped when there is no listener or the ad is already destroyed, so subclasses may call them
 * freely.
 */
package com.dordevel.ffadsdk.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.BaseAd;

public abstract class SplashAdBase extends BaseAd {
    protected SplashCallback listener;
    protected ViewGroup container;

    public SplashAdBase(Context context, int index, String adKey, String labelText, AllianceAd allianceAd, SplashCallback listener, ViewGroup container) {
        super(context, index, adKey, labelText, allianceAd);
        this.listener = listener;
        this.container = container;
    }

    protected void notifyClick() {
        if (listener != null && !destroyed) {
            listener.onAdClick();
        }
    }

    protected void notifyDismissed() {
        if (listener != null && !destroyed) {
            listener.onAdDismissed();
        }
    }

    protected void notifyPresent() {
        if (listener != null && !destroyed) {
            listener.onAdExposure();
        }
    }

    /**
     * Subclasses with click data override these getters; the default is an empty string.
     */
    public String getClickThrough() {
        return "";
    }

    public String getClickType() {
        return "";
    }
}
