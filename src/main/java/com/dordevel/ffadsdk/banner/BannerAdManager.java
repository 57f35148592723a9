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
        // Only the first load creates and requests a controller. Later calls are ignored,
        // including their ids and listener.
        if (bannerAd == null) {
            bannerAd = new BannerAdController(context, bannerAdListener);
            try {
                bannerAd.load(appId, posId);
            } catch (Exception e) {
                // A failed request is only logged; the listener is not told.
                Logger.logErrorMessage(e.getMessage());
            }
        }
    }

    public void destroy() {

    }

    public View getView(Context context) {
        // load must be called first, because bannerAd is null until then.
        return bannerAd.getView(context);
    }
}
