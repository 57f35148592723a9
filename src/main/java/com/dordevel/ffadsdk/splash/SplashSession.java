/*
 * Runs one splash load on top of AdLoader. It supplies the factory-built ad for each slot, pauses
 * the whole flow when the container leaves the window, and turns load errors into onAdFailed
 * calls. The click getters read from whichever ad AdLoader holds as current.
 */
package com.dordevel.ffadsdk.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;

class SplashSession extends AdLoader {
    private ViewGroup container;
    private SplashCallback listener;

    public SplashSession(Context context, ViewGroup container, SplashCallback listener) {
        super(context, "OPEN_SCREEN", true, "ktsplsCachekey");
        this.listener = listener;
        this.container = container;

        // The listener removes itself on the first detach, so this pause happens at most once per
        // session.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                pause();
                SplashSession.this.container.removeOnAttachStateChangeListener(this);
                Logger.logDebug("ViewGroup被移除，即不显示再屏幕内，则暂停整个流程");
            }
        });
    }

    public String getClickThrough() {
        // The cast assumes the current ad came from createAd, which builds only SplashAdBase
        // subclasses; with no current ad the result is an empty string.
        if (currentAd != null) {
            return ((SplashAdBase) currentAd).getClickThrough();
        }
        return "";
    }

    public String getClickType() {
        if (currentAd != null) {
            return ((SplashAdBase) currentAd).getClickType();
        }
        return "";
    }

    @Override
    protected SplashAdBase createAd(AllianceAd allianceAd) {
        // AdLoader's appId and posId are passed in the factory's adKey and labelText positions.
        return SplashAdFactory.createAd(context, appId, posId, allianceAd, index, listener, container);
    }

    @Override
    protected void onLoadError(AdErrorInfo error) {
        // The callback gets only the message text, not the error code; one network's failure
        // (type 2) is not the caller's: the next network is tried.
        super.onLoadError(error);
        if (listener != null && error.getType() != AdErrorInfo.TYPE_ALLIANCE) {
            listener.onAdFailed(error.getMessage());
        }
    }
}
