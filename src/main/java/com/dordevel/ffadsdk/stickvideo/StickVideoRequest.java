/*
 * Stick video loader: AdLoader calls createAd for a slot entry, this class turns the factory's ad
 * into one carrying the loader's video options, and it maps load errors onto the app listener.
 */
package com.dordevel.ffadsdk.stickvideo;

import android.content.Context;

import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;

class StickVideoRequest extends AdLoader {

    private StickVideoListener listener;

    public int autoPlayPolicy;
    public Boolean autoPlayMuted;
    public int timeout;
    public int maxVideoDuration;


    public StickVideoRequest(Context context, StickVideoListener listener) {
        super(context, "STICK_VIDEO", false, null);
        this.listener = listener;
    }

    @Override
    protected StickVideoAdBase createAd(AllianceAd allianceAd) {
        StickVideoAdBase ad = StickVideoAdFactory.createAd(context, appId, posId, allianceAd, index, listener);
        // A null ad from the factory is returned unchanged, with no options applied.
        if (ad != null) {
            // the loader's video options reach the ad that plays them
            ad.autoPlayPolicy = autoPlayPolicy;
            ad.autoPlayMuted = autoPlayMuted;
            ad.maxVideoDuration = maxVideoDuration;
        }
        return ad;
    }

    @Override
    protected void onLoadError(AdErrorInfo errorInfo) {
        super.onLoadError(errorInfo);
        // Type 0 forwards the error message, type 1 reports no ad with a null view, and type 2 or
        // any other type does not reach the listener at all.
        switch (errorInfo.getType()) {
            case 0:
                if (this.listener != null) {
                    this.listener.onAdError(errorInfo.getMessage());
                }
                break;
            case 1:
                if (this.listener != null) {
                    this.listener.onNoAd(null);
                }
                break;
            case 2:
            default:
                break;
        }
    }

}
