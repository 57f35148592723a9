/*
 * Base for banner vendors. It holds the listener and forwards click, close, show and ready to it,
 * while each subclass builds its view in loadAd and returns it from getView.
 */
package com.dordevel.ffadsdk.banner;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.core.BaseAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public abstract class BaseBannerAd extends BaseAd {

    private BannerAdListener listener;

    public BaseBannerAd(Context context, int adType, String appId, String appKey, AllianceAd allianceAd, BannerAdListener listener) {
        super(context, adType, appId, appKey, allianceAd);
        this.listener = listener;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    public abstract View getView();

    protected void notifyClick() {
        // Each notify method does nothing when the listener is null or the inherited destroyed
        // flag is set, so no callback reaches the app once destroyed is set.
        if (listener != null && !destroyed) {
            listener.onClick();
        }
    }

    protected void notifyClose() {
        if (listener != null && !destroyed) {
            listener.onClose();
        }
    }

    protected void notifyShow() {
        if (listener != null && !destroyed) {
            listener.onShow();
        }
    }

    protected void notifyReady() {
        if (listener != null && !destroyed) {
            listener.onReady();
        }
    }

}
