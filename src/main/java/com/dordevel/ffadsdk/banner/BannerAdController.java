/*
 * Connects banner loading in AdLoader to banner ads. BannerAdFactory turns each AllianceAd into a
 * BaseBannerAd, load errors of type 0 go to the listener, and getView exposes the current ad's
 * view.
 */
package com.dordevel.ffadsdk.banner;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class BannerAdController extends AdLoader {

    private BannerAdListener listener;

    public BannerAdController(Context context, BannerAdListener listener) {
        super(context, "BANNER", false, null);
        this.listener = listener;
    }

    @Override
    protected BaseBannerAd createAd(AllianceAd allianceAd) {
        return BannerAdFactory.create(context, appId, posId, allianceAd, index, listener);
    }

    @Override
    protected void onLoadError(AdErrorInfo errorInfo) {
        super.onLoadError(errorInfo);
        // Errors of any other type reach only super.onLoadError; the listener hears of type 0
        // only.
        if (errorInfo.getType() == 0) {
            if (listener != null) {
                listener.onError(errorInfo.getMessage());
            }
        }
    }

    public View getView(Context context) {
        // Returns null while currentAd is null; otherwise currentAd must be a BaseBannerAd for the
        // cast to hold.
        return currentAd != null ? ((BaseBannerAd) currentAd).getView() : null;
    }
}
