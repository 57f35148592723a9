package com.dordevel.ffadsdk.banner;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

public class BannerAdManager extends BaseAdComponent {
    private BannerAdController bannerAd;

    private BannerAdManager(Context context) {
        super(context);
    }

    public static BannerAdManager newInstance(Context context) {
        return new BannerAdManager(context);
    }

    public void load(Context context, String appId, String posId, BannerAdListener bannerAdListener) {
        // Only the first load that does not throw keeps its controller. Later calls are ignored,
        // including their ids and listener.
        if (bannerAd == null) {
            bannerAd = new BannerAdController(context, bannerAdListener);
            try {
                bannerAd.load(appId, posId);
            } catch (Exception e) {
                // A failed request is logged and the listener is told.
                Logger.logErrorMessage(e.getMessage());
                bannerAd = null;
                if (bannerAdListener != null) {
                    bannerAdListener.onError(e.getMessage());
                }
            }
        }
    }

    public void destroy() {

    }

    public View getView(Context context) {
        // Null until a load has kept its controller.
        return bannerAd != null ? bannerAd.getView(context) : null;
    }
}
